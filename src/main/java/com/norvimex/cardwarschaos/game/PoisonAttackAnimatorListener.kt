/*
 * When the thrown potion lands, plays the potion explosion with the potion view and animImage. It
 * then reports false, removes the potion from the container, restores alpha and unblocks card
 * input, and the true report comes later from PoisonHideAction.
 */
package com.norvimex.cardwarschaos.game

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.setAlphaOfAllViews

class PoisonAttackAnimatorListener(
    val startView: View,
    val poison: View,
    val animImage: View,
    val lambdaEndAnim: (Boolean) -> Unit
    ) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        GameAnimations.playAnimExplosion(startView.context, poison, animImage,
            POTION_EXPLOSION
        ) {
            lambdaEndAnim(false)
            GameAnimations.container.removeView(poison)
            setAlphaOfAllViews()
            PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
        }

    }
}
