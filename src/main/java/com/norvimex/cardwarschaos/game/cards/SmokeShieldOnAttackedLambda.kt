/*
 * Callback that clears the player's chosen card and redraws both the player and enemy card fields.
 */
package com.norvimex.cardwarschaos.game.cards

import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter

internal class SmokeShieldOnAttackedLambda(
    private val targetCard: CardsPrefarbs,
    private val shield: CardsPrefarbs
) : () -> Unit {

    override fun invoke() {
        PlayerCardsAdapter.parentFragment.viewModelGame.playerChosenCard = null

        // Only the redraw order differs. The player field comes first when the target and the
        // shield share a team, and the enemy field first otherwise. A null presenter takes the
        // else path.
        if (PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.isCardsInOneTeam(
                targetCard,
                shield
            ) == true
        ) {
            PlayerCardsAdapter.parentFragment.updatePlayerCardsField()
            PlayerCardsAdapter.parentFragment.updateEnemyCardsField()
        } else {
            PlayerCardsAdapter.parentFragment.updateEnemyCardsField()
            PlayerCardsAdapter.parentFragment.updatePlayerCardsField()
        }
    }
}
