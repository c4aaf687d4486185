/*
 * Suspends while fading a view in over an ice-frame background, raising alpha from 0 in ten 0.1
 * steps, 100 ms apart.
 */
package com.norvimex.cardwarschaos.game

import android.view.View
import com.norvimex.cardwarschaos.R
import kotlinx.coroutines.delay

suspend fun animateFreeze(animImage: View) {
    val ICE_FRAME_COUNT = 10
    val DELAY_TIME = 100L
    val INCREASE_VALUE = 0.1F

    val context = animImage.context

    animImage.background = context.getDrawable(R.drawable.ice_frame)
    animImage.alpha = 0F
    animImage.visibility = View.VISIBLE

    for (i in 0 until ICE_FRAME_COUNT) {
        animImage.alpha += INCREASE_VALUE
        delay(DELAY_TIME)
    }

    // Ten float additions of 0.1 may not sum to exactly 1, so alpha is set to 1 at the end.
    animImage.alpha = 1F
}
