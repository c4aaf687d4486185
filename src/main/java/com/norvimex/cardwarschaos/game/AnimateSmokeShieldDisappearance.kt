package com.norvimex.cardwarschaos.game

import android.view.View
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.smokeShieldDisappearanceSpritesAnimList
import kotlinx.coroutines.delay

//When smoke shield is displaying on player and same shield starts disappearing
suspend fun animateSmokeShieldDisappearance(
    spriteImage: View,
    arrayOfSprites: Array<Int>?,
    lambdaEndAnim: () -> Unit
){
    val SPRITE_DELAY_TIME = 50L

    spriteImage.visibility = View.VISIBLE

    //determine which smokeShield group of sprites need to animate
    val animList = arrayOfSprites ?: smokeShieldDisappearanceSpritesAnimList

    // A null arrayOfSprites falls back to smokeShieldDisappearanceSpritesAnimList. An empty array
    // shows no frames, so the view is shown and hidden at once.
    for(drawableId in animList){
        spriteImage.background = spriteImage.context.getDrawable(drawableId)
        delay(SPRITE_DELAY_TIME)
    }

    spriteImage.visibility = View.GONE

    //set action for ItemsAdapter when callback is called
    PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN

    // Runs after the adapter action is reset, so the callback already sees NONE_CARD_CHOSEN.
    lambdaEndAnim()
}
