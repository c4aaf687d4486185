/*
 * Drives the orc's attack: attack sprites play on the orc view, the hit animation on the target
 * starts with OrcAttackEndAction, and one pass of idle sprites follows. Then the orc view is
 * swapped for orcImage, which idles until the job is cancelled.
 */
package com.norvimex.cardwarschaos.game

import android.view.View
import com.norvimex.cardwarschaos.orcAttackSpritesAnimList
import com.norvimex.cardwarschaos.orcIdleSpritesAnimList
import kotlinx.coroutines.delay

internal suspend fun orcAttackCoroutine(
    startView: View,
    animImage: View,
    orc: View,
    orcImage: View,
    lambdaEndAnim: () -> Unit
) {
    orcAttackSpritesAnimList.forEach {
        orc.background = startView.context.getDrawable(it)
        delay(50)
    }
    val endAction = OrcAttackEndAction(lambdaEndAnim)
    GameAnimations.playAnimSimpleAttack(startView.context, animImage, false, endAction)
    orcIdleSpritesAnimList.forEach {
        orc.background = startView.context.getDrawable(it)
        delay(50)
    }
    GameAnimations.container.removeView(orc)
    orcImage.visibility = View.VISIBLE
    var index = 0
    // This loop never exits, so the function only ends when its job is cancelled.
    while (true) {
        val drawableSprite = startView.context.getDrawable(orcIdleSpritesAnimList[index])
        orcImage.background = drawableSprite
        index++
        if (index == orcIdleSpritesAnimList.size) {
            index = 0
        }
        delay(50)
    }
}
