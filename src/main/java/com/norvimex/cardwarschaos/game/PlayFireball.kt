/*
 * Plays the fire magic sound and steps the view's background through every fireball frame, 2 ms
 * apart, then calls lambdaEndAnim; the view keeps showing the last frame.
 */
package com.norvimex.cardwarschaos.game

import android.content.Context
import android.view.View

import com.norvimex.cardwarschaos.fireballSpritesAnimList
import com.norvimex.cardwarschaos.game.sounds.AudioManager
import com.norvimex.cardwarschaos.game.sounds.SoundsName

import kotlinx.coroutines.delay

// displaying fire ball

internal suspend fun playFireball(
    lambdaEndAnim: () -> Unit,
    spriteImage: View,
    context: Context
) {
    AudioManager.playSound(SoundsName.FIRE_MAGIC_SOUND)
    for (i in fireballSpritesAnimList) {
        spriteImage.background = context.getDrawable(i)
        delay(2)
    }
    lambdaEndAnim()
}
