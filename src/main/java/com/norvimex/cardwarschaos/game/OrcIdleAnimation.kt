/*
 * Suspending idle animation for the orc view; startView only supplies the context used to load
 * each drawable.
 */
package com.norvimex.cardwarschaos.game

import android.view.View
import com.norvimex.cardwarschaos.orcIdleSpritesAnimList
import kotlinx.coroutines.delay

internal suspend fun orcIdleAnimation(orc: View, startView: View) {
    // Cycles the idle sprites until the job is cancelled
    var index = 0
    while (true) {
        val drawableSprite = startView.context.getDrawable(orcIdleSpritesAnimList[index])
        orc.background = drawableSprite
        index++
        if (index == orcIdleSpritesAnimList.size) {
            index = 0
        }
        delay(50)
    }
}
