/*
 * Plays the lightning sprite frames on one view at 20 ms each, then hides it, shows the other view
 * for showDamageAnim and hides that before the end callback runs.
 */
package com.norvimex.cardwarschaos.game

import android.content.Context
import android.view.View
import com.norvimex.cardwarschaos.lightningSpritesAnimList
import kotlinx.coroutines.delay

suspend fun lightningAnim(
    spriteImage: View,
    animImage: View,
    lambdaEndAnim: () -> Unit,
    context: Context,
) {
    for (i in lightningSpritesAnimList) {
        spriteImage.background = context.getDrawable(i)
        delay(20)
    }

    spriteImage.visibility = View.GONE
    animImage.visibility = View.VISIBLE
    GameAnimations.showDamageAnim(animImage)
    animImage.visibility = View.GONE
    lambdaEndAnim()
}
