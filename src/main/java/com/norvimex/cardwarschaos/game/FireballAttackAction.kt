/*
 * End action for the fireball flight: it starts the burning animation for the card named by
 * animCardName, passing the kill, side and callback arguments through unchanged. It then removes
 * the fireball view and resets card selection.
 */
package com.norvimex.cardwarschaos.game

import android.view.View
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.setAlphaOfAllViews

internal class FireballAttackAction(
    private val animCardName: String,
    private val isOneShotDead: Boolean,
    private val isPlayerAttack: Boolean,
    private val lambdaEndAnim: (Boolean) -> Unit,
    private val lambdaChangeEffectStatus: () -> Unit,
    private val fireball: View,
) : () -> Unit {
    override fun invoke() {
        GameAnimations.playAnimBurning(
            animCardName,
            isOneShotDead,
            isPlayerAttack,
            lambdaEndAnim,
            lambdaChangeEffectStatus,
        )
        GameAnimations.container.removeView(fireball)
        setAlphaOfAllViews()
        PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
    }
}
