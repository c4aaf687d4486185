/*
 * Resolves a musketeer's shot and may start a duel. correctTargetCard takes the musketeer's full
 * damagePoints and targetCard's holder is refreshed. When targetCard and the musketeer are both
 * alive, targetCard is military, and the presenter reports them in different teams, both cards get
 * the IN_DUEL effect. The view model then moves them into duel positions, the chosen card is
 * cleared, and both fields are redrawn with the duel image shown.
 */
package com.norvimex.cardwarschaos.game.cards

import android.view.View
import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.updateHoldersInfo
import com.norvimex.cardwarschaos.showSnackBarWithText

//выстрел мушкетера; если обе карты выжили и они из разных команд, начинается дуэль
class MusketeerSpecialPowerDuel (private val correctTargetCard: CardsPrefarbs?,
                                 private val musketeer: CardsPrefarbs,
                                 private val isPlayerAttack: Boolean,
                                 private val targetCard: CardsPrefarbs,
                                 private val animImage: View
): ()->Unit{
    override fun invoke() {
        correctTargetCard?.run {
            onAttacked((musketeer.value as MillitaryCards).damagePoints,
                musketeer,isPlayerAttack)
        }
        updateHoldersInfo(targetCard.name)

        val parentFragment = PlayerCardsAdapter.parentFragment
        // Checked after the shot, so a target killed by it never enters a duel.
        if (targetCard.value.hp > 0 && musketeer.value.hp > 0 && targetCard.value is MillitaryCards) {
            val presenter = PlayerCardsAdapter.parentFragment.viewModelGame.presenter
            if (presenter != null && !presenter.isCardsInOneTeam(targetCard, musketeer)) {
                targetCard.value.effect = AllCards.Effects.IN_DUEL
                animImage.showSnackBarWithText(R.string.cards_in_duel_now)
                musketeer.value.effect = AllCards.Effects.IN_DUEL
                parentFragment.viewModelGame.changeCardsPositionsForDuel(musketeer, targetCard)
                parentFragment.viewModelGame.playerChosenCard = null
                parentFragment.updatePlayerCardsField()
                parentFragment.updateEnemyCardsField()
                parentFragment.setDuelImageVisibility(true)
            }
        }
    }
}
