/*
 * Picks the hit sprite when the card's vertical move ends: a default slash for normal attacks, or
 * the monster attack when isMonsterAttack is set.
 */
package com.norvimex.cardwarschaos.game

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.setAlphaOfAllViews

class SimpleAttackAnimatorListener(
    val isMonsterAttack: Boolean,
    val startView: View,
    val animImage: View,
    val lambdaEndAnim: () -> Unit,
    ) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Both branches call lambdaEndAnim, remove the card from the container and restore alpha.
        // Only the slash branch also resets currentItemAction to NONE_CARD_CHOSEN, so a monster
        // attack leaves it at ANIMATION_PLAYING.
        if(!isMonsterAttack)
            GameAnimations.playAnimSimpleAttack(startView.context, animImage) {
            lambdaEndAnim()
            GameAnimations.container.removeView(startView)
            setAlphaOfAllViews()
            PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
        }
        else GameAnimations.playAnimMonsterAttack(startView.context, animImage) {
            lambdaEndAnim()
            GameAnimations.container.removeView(startView)
            setAlphaOfAllViews()
        }
    }
}
