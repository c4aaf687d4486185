/*
 * Plays a two-part monster slash on one view, each part with its own sound and frames swapped
 * every 50 ms, then runs showDamageAnim on that view, hides it and calls the finished callback.
 */
package com.norvimex.cardwarschaos.game

import android.content.Context
import android.view.View
import com.norvimex.cardwarschaos.monsterSlash1
import com.norvimex.cardwarschaos.monsterSlash2
import com.norvimex.cardwarschaos.game.sounds.AudioManager
import com.norvimex.cardwarschaos.game.sounds.SoundsName
import kotlinx.coroutines.delay

suspend fun monsterAttackAnim(
    spriteImage: View,
    lambdaSpriteAnimFinished: () -> Unit,
    context: Context,
){
    AudioManager.playSound(SoundsName.MONSTER_ATTACK1)
    for (i in monsterSlash1) {
        spriteImage.background = context.getDrawable(i)
        delay(50)
    }
    // Adds 100 ms between the two slashes, on top of the last frame's 50 ms.
    delay(100)
    AudioManager.playSound(SoundsName.MONSTER_ATTACK2)
    for (i in monsterSlash2) {
        spriteImage.background = context.getDrawable(i)
        delay(50)
    }
    GameAnimations.showDamageAnim(spriteImage)
    spriteImage.visibility = View.GONE
    lambdaSpriteAnimFinished()
}
