/*
 * When invoked, turns a BURNING effect on correctTargetCard into AFTER_BURNING; any other effect
 * is left unchanged.
 */
package com.norvimex.cardwarschaos.game.cards

class FlameThrowerAfterBurnAction(private val correctTargetCard: CardsPrefarbs) :
    () -> Unit {
    override fun invoke() {
        if (correctTargetCard.value.shortEffect == AllCards.Effects.BURNING) {
            correctTargetCard.value.shortEffect = AllCards.Effects.AFTER_BURNING
        }
    }
}
