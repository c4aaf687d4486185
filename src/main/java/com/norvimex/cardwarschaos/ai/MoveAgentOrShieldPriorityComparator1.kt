/*
 * Orders EnemyAI.MoveInfo items by priority, highest first; a null or non-MoveInfo argument makes
 * the cast throw.
 */
package com.norvimex.cardwarschaos.ai

class MoveAgentOrShieldPriorityComparator1 : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues((b as EnemyAI.MoveInfo).priority, (a as EnemyAI.MoveInfo).priority)
    }
}
