/*
 * Completion step after the artillery explosion: it calls the caller's callback, then removes the
 * bullet and resets card selection, so any currentItemAction the callback sets is overwritten with
 * NONE_CARD_CHOSEN.
 */
package com.norvimex.cardwarschaos.game

import android.view.View
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.setAlphaOfAllViews

internal class ArtilleryEndAction(
    private val lambdaEndAnim: () -> Unit,
    private val bullet: View
) : () -> Unit{
    override fun invoke() {
        lambdaEndAnim()
        GameAnimations.container.removeView(bullet)
        setAlphaOfAllViews()
        PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
    }
}
