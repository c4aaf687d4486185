package com.norvimex.cardwarschaos.game

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.PointF
import android.view.View
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.setAlphaOfAllViews

//logic for animate when to animate the other element when the singular element has stopped animation
class AgentSpecialPowerAnimListener(
    private val bombLogo: View,
    private val endPoint: PointF,
    private val endPointY: Float,
    private val startView: View,
    private val lambdaEndAnim: () -> Unit
) : AnimatorListenerAdapter() {
    /**
     * When the drop animation ends, bombLogo moves to the drop point and the agent effect plays
     * there.
     */
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)

        //place the bombLogo above the view of dropped card
        //to recreate an effect of explosion in point where drop was done
        bombLogo.x = endPoint.x
        // Y comes from endPointY, not endPoint.y.
        bombLogo.y = endPointY
        // Alpha is reset to 1 so the bomb shows whatever alpha it had before.
        bombLogo.alpha = 1f

        // Both views leave the container before setAlphaOfAllViews and lambdaEndAnim run.
        GameAnimations.showAgentEffectAnim(bombLogo) {
            //finish the animation and remove views from the container
            GameAnimations.container.removeView(startView)
            GameAnimations.container.removeView(bombLogo)

            setAlphaOfAllViews()

            //cycle end animation
            lambdaEndAnim()

            //set action for ItemsAdapter when callback is called
            PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
        }
    }
}
