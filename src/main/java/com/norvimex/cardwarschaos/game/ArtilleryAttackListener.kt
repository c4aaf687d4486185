/*
 * Listener for the artillery shot's animator: when it ends, the bullet and target image go to the
 * explosion animation, with the caller's callback wrapped in ArtilleryEndAction so the bullet is
 * cleaned up afterwards.
 */
package com.norvimex.cardwarschaos.game

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ArtilleryAttackListener(
    private val startView: View, 
    private val bullet: View,
    private val animImage: View, 
    private val lambdaEndAnim: () -> Unit
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        GameAnimations.playAnimExplosion(startView.context, bullet, animImage, lambdaEndAnim = ArtilleryEndAction(lambdaEndAnim, bullet))
    }
}
