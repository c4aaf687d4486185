package com.norvimex.cardwarschaos.game

import android.view.View

import com.norvimex.cardwarschaos.burningLoopSpritesAnimList
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.subscribeToEndMoveFunction

import kotlinx.coroutines.delay

// play burning background for the card


internal suspend fun playBurningLoop(
    isOneShotDead: Boolean,
    cardImage: View?,
    lambdaEndAnim: (Boolean) -> Unit,
    isPlayerAttack: Boolean,
    lambdaChangeEffectStatus: (() -> Unit),
    cardName: String
) {
    // Only a card that survives keeps burning: the effect is deferred to the end of the move.
    if (!isOneShotDead) {
        subscribeToEndMoveFunction(
            isPlayerAttack,
            BurningStartAction(lambdaChangeEffectStatus, cardName, lambdaEndAnim)
        )

        lambdaEndAnim(false)

        var i = 0

        // The loop has no exit; it stops only when its coroutine is cancelled at delay.
        while (true) {
            // the frame index only advances when a drawable could be loaded
            cardImage?.background = cardImage.context?.getDrawable(burningLoopSpritesAnimList[i++])

            // Wrapping to 0 after the last frame makes the sprites cycle.
            if (i == burningLoopSpritesAnimList.size) {
                i = 0
            }

            delay(20)
        }
    } else {
        // A one-shot kill plays a single damage animation and subscribes to nothing. The fireball's
        // end action has already cleared the card choice, so no card is chosen until the damage
        // is dealt.
        PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.ANIMATION_PLAYING
        cardImage?.let { GameAnimations.showDamageAnim(it) }
        PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN

        lambdaEndAnim(false)
    }
}
