/*
 * Orders cards by the correctDamage of their MillitaryCards value, highest first, because aCard is
 * read from b and bCard from a. Every value must be a MillitaryCards, or the cast throws.
 */
package com.norvimex.cardwarschaos.ai

import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.game.cards.MillitaryCards

class MakeMoveCorrectDamageComparator : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        val aCard = (b as CardsPrefarbs).value as MillitaryCards
        val bCard = (a as CardsPrefarbs).value as MillitaryCards

        return compareValues(aCard.correctDamage, bCard.correctDamage)
    }
}
