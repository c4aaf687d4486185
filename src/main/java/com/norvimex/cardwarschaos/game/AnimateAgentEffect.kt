package com.norvimex.cardwarschaos.game

import android.view.View
import kotlinx.coroutines.delay

//animate of any element in game

//Logic for animating any view of game in case of using of special abilities by agent card
suspend fun animateAgentEffect(view: View, lambdaEndAnim: () -> Unit){

    val SCALE_COUNT = 4
    val DEC_VALUE = 0.1F
    val INC_VALUE = 0.1F
    val DELAY_TIME = 50L
    val DEC_COUNT = 10
    val INC_COUNT = DEC_COUNT

    var isFadeIn = false

    view.visibility = View.VISIBLE

    // Four passes of 10 steps at 50 ms each, about 2 s total. Each pass fades in only when alpha
    // is at or below zero, otherwise it fades out.
    for(j in 0 until SCALE_COUNT) {
        //determine which of the func need to use: increasing or decreasing
        isFadeIn = view.alpha <= 0.0

        if (isFadeIn) {
            for (i in 0 until INC_COUNT) {
                view.alpha += INC_VALUE
                delay(DELAY_TIME)
            }
        } else {
            for (i in 0 until DEC_COUNT) {
                view.alpha -= DEC_VALUE
                delay(DELAY_TIME)
            }
        }
    }

    lambdaEndAnim()
}
