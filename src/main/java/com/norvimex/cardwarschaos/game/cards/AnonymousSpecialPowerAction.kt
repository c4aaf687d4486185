/*
 * When invoked, finishes an anonymous special power: it clears the game's chosen card, redraws the
 * player's or the enemy's card field as isPlayerList picks, then reports the activation to the
 * presenter, if there is one.
 */
package com.norvimex.cardwarschaos.game.cards

import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter

class AnonymousSpecialPowerAction(
    private val isPlayerList: Boolean,
    private val isPlayerAttack: Boolean
) : () -> Unit {
    override fun invoke() {
        PlayerCardsAdapter.parentFragment.viewModelGame.playerChosenCard = null
        if (isPlayerList) {
            PlayerCardsAdapter.parentFragment.updatePlayerCardsField()
        } else {
            PlayerCardsAdapter.parentFragment.updateEnemyCardsField()
        }
        PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.onSpecialPowerWasActivated(
            isPlayerAttack
        )
    }
}
