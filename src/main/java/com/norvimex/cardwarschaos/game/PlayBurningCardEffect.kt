/*
 * Plays the damage animation that ends a card's burning effect and reports the end through
 * lambdaEndAnim(true). For the whole call, the player card adapter's currentItemAction is
 * ANIMATION_PLAYING, and it is reset to NONE_CARD_CHOSEN afterwards.
 */
package com.norvimex.cardwarschaos.game

import android.view.View

import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.getAnimImageOfCard
import com.norvimex.cardwarschaos.game.adapters.getAnimImageOfShieldCard
import com.norvimex.cardwarschaos.game.adapters.getCard
import com.norvimex.cardwarschaos.game.cards.AllCards
import com.norvimex.cardwarschaos.game.cards.DefenceCards

// control burning animation

internal suspend fun playBurningCardEffect(cardName: String, lambdaEndAnim: (Boolean) -> Unit) {
    PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.ANIMATION_PLAYING

    var animImage: View? = null

    // Shield cards take their animation image from the name in the card's cardUsedBy, not from
    // their own name; a null cardUsedBy passes a null name on.
    if (cardName.contains("SHIELD")) {
        val card = getCard(cardName)?.value as DefenceCards?

        val usedBy = card!!.cardUsedBy

        animImage = getAnimImageOfShieldCard(usedBy?.name)
    } else {
        animImage = getAnimImageOfCard(cardName)
    }


    val card = getCard(cardName)

    val shortEffect = card?.value?.shortEffect

    // A FREEZE card skips the animation and reports the end at once; otherwise BurningEndAction
    // hides the image and reports the end after the damage animation.
    if (shortEffect != AllCards.Effects.FREEZE) {
        if (animImage != null) {
            val endAnimAction = BurningEndAction(animImage, lambdaEndAnim)

            GameAnimations.showDamageAnim(animImage, endAnimAction)
        }
    } else {
        lambdaEndAnim(true)
    }

    PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
}
