package com.norvimex.cardwarschaos.game

import android.view.View
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter

internal class OhHypnosedEndAction(
    private val animImage: View,
    private val lambdaEndAnim: () -> Unit
) : () -> Unit {
    /**
     * Hides and clears the image and resets the card selection to none before the callback, so
     * the attack the callback starts keeps its ANIMATION_PLAYING.
     */
    override fun invoke() {
        animImage.visibility = View.GONE
        animImage.background = null
        PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
        lambdaEndAnim()
    }
}
