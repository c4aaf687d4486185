/*
 * Plays the mine explosion at a given point: a sound, then a sprite view sized from the screen and
 * stepped through its frames at 50 ms each, then removal and the damage animation on the target
 * image. It must be called from a coroutine because the frame loop suspends.
 */
package com.norvimex.cardwarschaos.game

import android.graphics.PointF
import android.view.View
import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.createSpriteViewPrefarbWithPreviousSize
import com.norvimex.cardwarschaos.game.sounds.AudioManager
import com.norvimex.cardwarschaos.game.sounds.SoundsName
import com.norvimex.cardwarschaos.explosionMineSpritesAnimList
import com.norvimex.cardwarschaos.getScreen
import kotlinx.coroutines.delay

internal suspend fun explosionMineAnimation(
    animImage: View,
    point: PointF,
    lambdaEndAnim: () -> Unit,
    needFinishAnim: Boolean,
) {
    AudioManager.playSound(SoundsName.EXPLOSION_SOUND)
    val explosion = animImage.context.createSpriteViewPrefarbWithPreviousSize(
        R.drawable.explosion_mine_1,
    )
    val screen = getScreen(animImage.context)
    val explosionParams = explosion.layoutParams
    val densityWidthFactor = 4.1f
    val densityHeightFactor = 9
    // Height uses integer division and width uses float division truncated; on a 1080×2340 screen
    // that gives 2340 / 9 = 260 and 1080 / 4.1 ≈ 263.4, so 263 pixels.
    explosionParams.height = screen.heightPixels / densityHeightFactor
    explosionParams.width = (screen.widthPixels / densityWidthFactor).toInt()
    explosion.x = point.x
    explosion.y = point.y

    explosionMineSpritesAnimList.forEach {
        explosion.background = animImage.context.getDrawable(it)
        delay(50)
    }

    GameAnimations.container.removeView(explosion)
    // needFinishAnim and the callback reach the damage animation only through
    // ExplosionMineAnimEnd.
    GameAnimations.showDamageAnim(animImage, ExplosionMineAnimEnd(lambdaEndAnim, needFinishAnim))

}
