/*
 * When invoked, moves the illusionist's effect onto targetCard and marks it MADE_ILLUSION, first
 * taking the effect off the card it was on before. It then reports the activation and lifts an
 * anonymous hiding from the illusionist or, failing that, from the target.
 */
package com.norvimex.cardwarschaos.game.cards

import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.updateHoldersInfo

class IllusionistSpecialPowerAction(
    private val isPlayerAttack: Boolean,
    private val targetCard: CardsPrefarbs,
    private val illusionist: CardsPrefarbs
) : () -> Unit {
    override fun invoke() {
        PlayerCardsAdapter.parentFragment.viewModelGame.playerChosenCard = null
        // Only a player attack removes the target's name from the AI's mined list.
        if (isPlayerAttack) {
            PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.removeCardFromMinedListForAI(
                targetCard.name
            )
        }
        (illusionist.value as AgentsCards).cardWithEffect?.let {
            // The old card loses its friendly effect only if that effect still equals the
            // illusionist's effectType, so an effect set by something else stays.
            if ((illusionist.value as AgentsCards).effectType == it.value.agentEffect.friendlyEffect) {
                it.value.agentEffect.friendlyEffect = AllCards.Effects.NONE
                updateHoldersInfo(it.name)
            }
        }
        (illusionist.value as AgentsCards).cardWithEffect = targetCard
        targetCard.value.agentEffect.friendlyEffect = AllCards.Effects.MADE_ILLUSION
        updateHoldersInfo(targetCard.name)
        PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.onSpecialPowerWasActivated(
            isPlayerAttack
        )
        // At most one card is unhidden per call: the target is checked only when the illusionist
        // was not hidden.
        if (illusionist.value.agentEffect.isHidedByAnonymous) {
            illusionist.value.agentEffect.isHidedByAnonymous = false
            PlayerCardsAdapter.parentFragment.viewModelGame.resetAllAnonymousEffectsIfNeed(
                illusionist
            )
            updateHoldersInfo(illusionist.name)
        } else if (targetCard.value.agentEffect.isHidedByAnonymous) {
            targetCard.value.agentEffect.isHidedByAnonymous = false
            PlayerCardsAdapter.parentFragment.viewModelGame.resetAllAnonymousEffectsIfNeed(
                targetCard
            )
            updateHoldersInfo(targetCard.name)
        }
    }
}
