package com.norvimex.cardwarschaos.game

import android.view.View
import com.norvimex.cardwarschaos.game.sounds.AudioManager
import com.norvimex.cardwarschaos.game.sounds.SoundsName
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.shieldSlashSpritesAnimList
import kotlinx.coroutines.delay

//Animate attack of monster when attack player with Defender Mirror Shield
suspend fun animateMirrorShieldAttack(
    spriteImage: View,
    view: View,
    lambdaEndAnim: () -> Unit
){
    val SPRITE_DELAY_TIME = 50L

    //play sound when attacking
    AudioManager.playSound(SoundsName.MAGIC_SWORD)

    spriteImage.visibility = View.VISIBLE

    // Each frame shows for 50 ms, so the slash lasts 50 ms per entry in
    // shieldSlashSpritesAnimList.
    for(drawableId in shieldSlashSpritesAnimList){
        spriteImage.background = spriteImage.context.getDrawable(drawableId)
        delay(SPRITE_DELAY_TIME)
    }

    // The sprite view is taken out of the container, not just hidden, so it cannot be reused after
    // this call.
    GameAnimations.container.removeView(spriteImage)

    view.visibility = View.VISIBLE

    //animate shield damage
    GameAnimations.showDamageAnim(view) {
        //set action for ItemsAdapter when callback is called
        PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
        lambdaEndAnim()
    }

    // Runs as soon as showDamageAnim returns. lambdaEndAnim runs only from its callback.
    view.visibility = View.GONE
}
