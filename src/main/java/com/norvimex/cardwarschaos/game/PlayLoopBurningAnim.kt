package com.norvimex.cardwarschaos.game

import android.view.View
import com.norvimex.cardwarschaos.burningLoopSpritesAnimList
import kotlinx.coroutines.delay

/**
 * Never returns on its own; only cancelling its coroutine at delay ends it.
 */
suspend fun loopBurningAnim(spriteImage: View) {
    var i = 0
    while (true){
        // An empty frame list throws on index 0.
        spriteImage.background = spriteImage.context.getDrawable(burningLoopSpritesAnimList[i])
        // wrap around to the first frame after the last one
        i = if(++i == burningLoopSpritesAnimList.size) 0 else i
        delay(20)
    }
}
