/*
 * Orders CardsPrefarbs by value.hp in ascending order, lowest first; any argument that is not a
 * card makes the cast throw.
 */
package com.norvimex.cardwarschaos.ai

import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs

class MakeMoveHpComparator3: Comparator<Any?>{
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues((a as CardsPrefarbs).value.hp,  (b as CardsPrefarbs).value.hp)
    }
}
