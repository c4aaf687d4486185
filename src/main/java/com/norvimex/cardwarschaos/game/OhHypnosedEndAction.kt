package com.norvimex.cardwarschaos.game

import android.view.View
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter

internal class OhHypnosedEndAction(
    private val animImage: View,
    private val lambdaEndAnim: () -> Unit
) : () -> Unit {
    /**
     * Hides and clears the image before the callback, then resets the card selection to none.
     */
    override fun invoke() {
        animImage.visibility = View.GONE
        animImage.background = null
        lambdaEndAnim()
        PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
    }
}
