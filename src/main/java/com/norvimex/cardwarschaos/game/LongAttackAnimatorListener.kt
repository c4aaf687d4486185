/*
 * Finishes the long attack when the card's vertical move ends. A second slash sprite, if one is
 * given, plays with an empty callback, and the first sprite's completion calls lambdaEndAnim,
 * removes the card, restores view alpha and frees card input.
 */
package com.norvimex.cardwarschaos.game

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.setAlphaOfAllViews

class LongAttackAnimatorListener(
    val animImage2: View?,
    val startView: View,
    val animImage1: View,
    val lambdaEndAnim: () -> Unit,
    ) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        if (animImage2 != null) {
            GameAnimations.playAnimSimpleAttack(startView.context, animImage2, false) {}
        }
        // Cleanup is tied only to animImage1 finishing.
        GameAnimations.playAnimSimpleAttack(startView.context, animImage1, false) {
            lambdaEndAnim()
            GameAnimations.container.removeView(startView)
            setAlphaOfAllViews()
            PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
        }
    }
}
