/*
 * Handles the flame thrower's special power in two calls picked by the Boolean. With false it sets
 * a burning effect on a living target and hits correctTargetCard with the flame thrower's damage.
 * With true it deals a last effect-type hit of 1, clears the effect and may end the game.
 */
package com.norvimex.cardwarschaos.game.cards

import com.norvimex.cardwarschaos.game.IGame
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.updateHoldersInfo

class FlameThrowerSpecialPowerCallback(
    private val targetCard: CardsPrefarbs,
    private val correctTargetCard: CardsPrefarbs,
    private val flameThrower: CardsPrefarbs,
    private val isPlayerAttack: Boolean
) : (Boolean) -> Unit {
    override fun invoke(isAllBurned: Boolean) {
        if (isAllBurned) {
            // Read before the burn so that only a card this burn kills, not one that was already
            // dead, reports the stage change.
            val wasAlive = targetCard.value.hp > 0
            correctTargetCard.onAttacked(
                1, targetCard = flameThrower,
                isPlayerAttack = isPlayerAttack, isEffectDamageType = true
            )
            updateHoldersInfo(targetCard.name)
            correctTargetCard.value.shortEffect = AllCards.Effects.NONE
            // This last burn lands after the end of the game was checked for the move, so a card
            // it kills may end the game now.
            if (wasAlive && targetCard.value.hp == 0) {
                (PlayerCardsAdapter.parentFragment.viewModelGame.presenter as IGame.IGameEventsFinishListener).onGameStageChanged(true)
            }
        } else {
            if (targetCard.value.hp > 0) {
                correctTargetCard.value.shortEffect =
                    if (correctTargetCard.name != "SMOKE_SHIELD") {
                        AllCards.Effects.BURNING
                    } else {
                        AllCards.Effects.AFTER_BURNING
                    }
            }
            correctTargetCard.onAttacked(
                (flameThrower.value as MillitaryCards).damagePoints,
                targetCard = flameThrower, isPlayerAttack = isPlayerAttack
            )
            updateHoldersInfo(targetCard.name)
        }
    }
}
