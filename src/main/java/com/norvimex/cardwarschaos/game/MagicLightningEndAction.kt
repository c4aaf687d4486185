/*
 * Runs after the lightning sprite finishes: it reports false at once, queues a true report for the
 * end of the move, removes the lightning view from the container and unblocks card input.
 */
package com.norvimex.cardwarschaos.game

import android.view.View
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.setAlphaOfAllViews
import com.norvimex.cardwarschaos.game.adapters.subscribeToEndMoveFunction

class MagicLightningEndAction(
    val lambdaEndAnim: (Boolean) -> Unit,
    val isPlayerAttack: Boolean,
    val lightning: View
) : () -> Unit {
    override fun invoke() {
        lambdaEndAnim(false)
        // Report the final result once the move has ended
        subscribeToEndMoveFunction(isPlayerAttack) { lambdaEndAnim(true) }
        GameAnimations.container.removeView(lightning)
        setAlphaOfAllViews()
        PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
    }
}
