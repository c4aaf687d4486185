/*
 * Plays a projectile's explosion on the bullet view, then the hit card's damage animation, and
 * finally calls lambdaEndAnim. The explosion sound always plays, while explosionType picks the
 * sprite frames and their pace: 8 ms per artillery frame and 20 ms per potion frame.
 */
package com.norvimex.cardwarschaos.game

import android.content.Context
import android.view.View

import com.norvimex.cardwarschaos.explosionPotionSpritesAnimList
import com.norvimex.cardwarschaos.explosionSpritesAnimList
import com.norvimex.cardwarschaos.game.sounds.AudioManager
import com.norvimex.cardwarschaos.game.sounds.SoundsName
import com.norvimex.cardwarschaos.increaseLayoutSize

import kotlinx.coroutines.delay

internal suspend fun playExplosion(
    bulletImage: View,
    explosionType: String,
    animImage: View,
    lambdaEndAnim: () -> Unit,
    context: Context
) {
    // amplify size of explosion
    bulletImage.increaseLayoutSize(2)
    AudioManager.playSound(SoundsName.EXPLOSION_SOUND)

    // Any other explosionType shows no frames but still hides the bullet and runs the damage step
    // below.
    if (explosionType == ARTILLERY_EXPLOSION) {
        for (i in explosionSpritesAnimList) {
            bulletImage.background = context.getDrawable(i)
            delay(8)
        }
    } else if (explosionType == POTION_EXPLOSION) {
        AudioManager.playSound(SoundsName.GLASS_BREAKING)
        AudioManager.playSound(SoundsName.POISON_EFFECT)

        for (i in explosionPotionSpritesAnimList) {
            bulletImage.background = context.getDrawable(i)
            delay(20)
        }
    }

    bulletImage.visibility = View.GONE
    // The animation image is made visible only for the showDamageAnim call and is hidden again
    // once that call returns.
    animImage.visibility = View.VISIBLE
    GameAnimations.showDamageAnim(animImage)
    animImage.visibility = View.GONE

    lambdaEndAnim()
}
