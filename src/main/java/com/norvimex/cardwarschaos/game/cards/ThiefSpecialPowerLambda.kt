/*
 * Callback that lets a card be chosen to swap teams with the target card through ThiefDialog. It
 * clears the player's chosen card and fills ThiefDialog's shared fields with the swappable cards,
 * the attack side and a selection callback, then shows a new dialog. On selection, the callback
 * swaps both cards' teams through the presenter and deals a fixed 20 damage to the thief, with the
 * target as the attacker. It then strips agent effects and shields from both cards, redraws both
 * fields, shows a stolen-card message and ends the special power.
 */
package com.norvimex.cardwarschaos.game.cards

import android.view.View
import com.norvimex.cardwarschaos.THIEF_DIALOG
import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.showSnackBarWithText
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.dialogs.ThiefDialog

internal class ThiefSpecialPowerLambda(
    private val targetCard: CardsPrefarbs,
    private val isPlayerAttack: Boolean,
    private val thief: CardsPrefarbs,
    private val animImage: View
) : () -> Unit {

    override fun invoke() {
        PlayerCardsAdapter.parentFragment.viewModelGame.playerChosenCard = null

        // ThiefDialog is configured through these shared fields, which are assigned before the
        // dialog instance is created and shown.
        ThiefDialog.cards =
            PlayerCardsAdapter.parentFragment.viewModelGame.getCardsThatCanBeChanged(targetCard)
        ThiefDialog.isPlayerAttack = isPlayerAttack
        ThiefDialog.lambdaCardChosen = { chosenCard ->
            PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.changeTeamsOfCards(
                targetCard,
                chosenCard,
                isPlayerAttack
            )
            thief.onAttacked(20, targetCard, isPlayerAttack)

            if (chosenCard.value is MillitaryCards) {
                (chosenCard.value as MillitaryCards).agentEffect.apply {
                    // Both effect sides are reset so that no agent effect carries over to the
                    // card's new team.
                    friendlyEffect = AllCards.Effects.NONE
                    enemyEffect = AllCards.Effects.NONE
                }
                val millCard = chosenCard.value as MillitaryCards
                // The shield card is deactivated before the link is cleared, so it is not left
                // marked active without an owner.
                if (millCard.shield != null) {
                    (millCard.shield!!.value as DefenceCards).isShieldActivated = false
                    millCard.shield = null
                }
            } else if (chosenCard.value is AgentsCards) {
                val agentsCard = chosenCard.value as AgentsCards
                // An agent's effect is stored on the card it targets. Both sides are reset there,
                // and the link is then dropped.
                agentsCard.cardWithEffect?.value?.agentEffect?.let { agentEffect ->
                    agentEffect.friendlyEffect = AllCards.Effects.NONE
                    agentEffect.enemyEffect = AllCards.Effects.NONE
                }
                agentsCard.cardWithEffect = null
            }

            if (targetCard.value is MillitaryCards) {
                (targetCard.value as MillitaryCards).agentEffect.apply {
                    friendlyEffect = AllCards.Effects.NONE
                    enemyEffect = AllCards.Effects.NONE
                }
                // The target card also changes team, so it gets the same effect and shield cleanup
                // as the chosen card.
                val millCard = targetCard.value as MillitaryCards
                if (millCard.shield != null) {
                    (millCard.shield!!.value as DefenceCards).isShieldActivated = false
                    millCard.shield = null
                }
            }
            else if (targetCard.value is AgentsCards) {
                val agentsCard = targetCard.value as AgentsCards
                agentsCard.cardWithEffect?.value?.agentEffect?.let { agentEffect ->
                    agentEffect.friendlyEffect = AllCards.Effects.NONE
                    agentEffect.enemyEffect = AllCards.Effects.NONE
                }
                agentsCard.cardWithEffect = null
            }

            PlayerCardsAdapter.parentFragment.updatePlayerCardsField()
            PlayerCardsAdapter.parentFragment.updateEnemyCardsField()
            animImage.showSnackBarWithText(R.string.card_was_stolen)

            PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.onSpecialPowerWasActivated(
                isPlayerAttack
            )
        }

        val dialog = ThiefDialog()
        // With a null fragmentManager nothing is shown. The selection callback then never runs,
        // and the special power is not ended from here.
        PlayerCardsAdapter.parentFragment.fragmentManager?.let { fragmentManager ->
            dialog.show(
                fragmentManager,
                THIEF_DIALOG
            )
        }
    }
}
