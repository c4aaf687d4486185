/*
 * Plays one attack sprite sequence on a view with the damage sound, swapping frames every 50 ms,
 * then runs showDamageAnim on it, hides it and calls the finished callback.
 */
package com.norvimex.cardwarschaos.game

import android.content.Context
import android.view.View
import com.norvimex.cardwarschaos.simpleSlashSpritesAnimList
import com.norvimex.cardwarschaos.verticalSlashSpritesAnimList
import com.norvimex.cardwarschaos.game.sounds.AudioManager
import com.norvimex.cardwarschaos.game.sounds.SoundsName
import kotlinx.coroutines.delay

suspend fun simpleAttackAnim(
    isSimpleSlashAnim: Boolean,
    spriteImage: View,
    lambdaSpriteAnimFinished: () -> Unit,
    context: Context,
) {
    AudioManager.playSound(SoundsName.DAMAGE_SOUND)
    // True picks the simple slash frames, false the vertical slash frames.
    val animSprites = if(isSimpleSlashAnim) simpleSlashSpritesAnimList  else verticalSlashSpritesAnimList
    for (i in animSprites) {
        spriteImage.background = context.getDrawable(i)
        delay(50)
    }
    GameAnimations.showDamageAnim(spriteImage)
    spriteImage.visibility = View.GONE
    lambdaSpriteAnimFinished()
}
