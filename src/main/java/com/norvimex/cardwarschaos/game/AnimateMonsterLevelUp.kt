package com.norvimex.cardwarschaos.game

import android.view.View
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.sounds.AudioManager
import com.norvimex.cardwarschaos.game.sounds.SoundsName
import com.norvimex.cardwarschaos.monsterLevelUpSpritesAnimList
import kotlinx.coroutines.delay

//Method for animating of monster card which has a level up
suspend fun animateMonsterLevelUp(spriteImage: View, lambdaEndAnim: () -> Unit){
    val SPRITE_DELAY_TIME = 50L

    //play sound of monster effect
    AudioManager.playSound(SoundsName.MONSTER_EFFECT)

    spriteImage.visibility = View.VISIBLE

    for(drawableId in monsterLevelUpSpritesAnimList){
        spriteImage.background = spriteImage.context.getDrawable(drawableId)
        delay(SPRITE_DELAY_TIME)
    }

    // Hidden, not removed, so spriteImage stays in place. lambdaEndAnim then runs before the
    // adapter action is reset to NONE_CARD_CHOSEN.
    spriteImage.visibility = View.GONE

    //end the animation
    lambdaEndAnim()

    //set action for ItemsAdapter when callback is called
    PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
}
