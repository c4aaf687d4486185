/*
 * Callback that deals the viking's damagePoints to the correct target, if one exists, and
 * refreshes the target card's holder in either case.
 */
package com.norvimex.cardwarschaos.game.cards

import com.norvimex.cardwarschaos.game.adapters.updateHoldersInfo

internal class VikingSpecialPowerInnerLambda(
    private val correctTargetCard: CardsPrefarbs?,
    private val viking: CardsPrefarbs,
    private val isPlayerAttack: Boolean,
    private val targetCard: CardsPrefarbs
) : () -> Unit {

    override fun invoke() {
        correctTargetCard?.onAttacked((viking.value as MillitaryCards).damagePoints, viking, isPlayerAttack)
        updateHoldersInfo(targetCard.name)
    }
}
