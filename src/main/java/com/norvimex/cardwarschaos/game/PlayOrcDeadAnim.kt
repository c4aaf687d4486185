/*
 * Steps the view through the orc death frames at 50 ms each, then hides it, with no callback
 * afterwards.
 */
package com.norvimex.cardwarschaos.game

import android.view.View
import com.norvimex.cardwarschaos.orcDieSpritesAnimList
import kotlinx.coroutines.delay

suspend fun orcDeadAnim(spriteImage: View) {
    for (i in orcDieSpritesAnimList) {
        spriteImage.background = spriteImage.context.getDrawable(i)
        delay(50)
    }
    spriteImage.visibility = View.GONE
}
