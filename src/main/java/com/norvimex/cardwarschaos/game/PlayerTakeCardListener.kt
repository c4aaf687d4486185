/*
 * Listener for the card-taking animation: when it ends, the animated card view is removed from the
 * shared container, the caller's lambda runs, and only after that does card selection reset to
 * NONE_CARD_CHOSEN.
 */
package com.norvimex.cardwarschaos.game

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter

class PlayerTakeCardListener(
    private val card: View,
    private val lambda: () -> Unit
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        GameAnimations.container.removeView(card)
        lambda()
        PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
    }
}
