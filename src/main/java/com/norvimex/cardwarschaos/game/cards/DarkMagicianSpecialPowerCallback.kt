/*
 * Handles the dark magician's special power across two calls picked by the Boolean. With false it
 * hits correctTargetCard with the magician's damage, freezes a surviving target with its
 * animation, reports the activation and refreshes the holder. With true it lifts that freeze,
 * unless the target was already frozen when hit. The flag recording that lives on darkMagician, so
 * each true call relies on the false call made before it.
 */
package com.norvimex.cardwarschaos.game.cards

import android.view.View
import com.norvimex.cardwarschaos.game.GameAnimations
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.getAnimImageOfCard
import com.norvimex.cardwarschaos.game.adapters.updateHoldersInfo

class DarkMagicianSpecialPowerCallback(
    private val darkMagician: CardsPrefarbs,
    private val targetCard: CardsPrefarbs,
    private val correctTargetCard: CardsPrefarbs?,
    private val isPlayerAttack: Boolean,
    private val animImage: View
) : (Boolean) -> Unit {
    override fun invoke(isAppearUnfreezed: Boolean) {
        if (!isAppearUnfreezed) {
            // Set before the hit: true only if the target was frozen already, so the next unfreeze
            // call is skipped once and the earlier freeze stays.
            darkMagician.wasFreezenCardAttacked = targetCard.value.shortEffect == AllCards.Effects.FREEZE
            correctTargetCard?.onAttacked(
                (darkMagician.value as MillitaryCards).damagePoints, targetCard = darkMagician,
                isPlayerAttack = isPlayerAttack
            )
            if (targetCard.value.hp > 0) {
                targetCard.value.shortEffect = AllCards.Effects.FREEZE
                GameAnimations.showFreezeAnim(animImage)
            }
            PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.onSpecialPowerWasActivated(
                isPlayerAttack
            )
            updateHoldersInfo(targetCard.name)
        } else {
            if (!darkMagician.wasFreezenCardAttacked) {
                // A burning card keeps its effect and its images.
                if (targetCard.value.shortEffect != AllCards.Effects.BURNING) {
                    targetCard.value.shortEffect = AllCards.Effects.NONE
                    getAnimImageOfCard(targetCard.name)?.let {
                        it.visibility = View.GONE
                        it.background = null
                    }
                    getAnimImageOfCard(targetCard.name, false)?.let {
                        it.visibility = View.GONE
                        it.background = null
                    }
                    updateHoldersInfo(targetCard.name)
                }
            } else {
                darkMagician.wasFreezenCardAttacked = false
            }
        }
    }
}
