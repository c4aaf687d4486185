package com.norvimex.cardwarschaos.game

import android.view.View
import com.norvimex.cardwarschaos.orcIdleSpritesAnimList
import kotlinx.coroutines.delay

/**
 * Loops forever at 50 ms per frame until its coroutine is cancelled; an empty list throws.
 */
suspend fun orcIdleLoopAnim(spriteImage: View) {
    var i = 0
    while (true){
        spriteImage.background = spriteImage.context.getDrawable(orcIdleSpritesAnimList[i])
        // wrap around to the first frame after the last one
        if(++i == orcIdleSpritesAnimList.size)
            i = 0
        delay(50)
    }
}
