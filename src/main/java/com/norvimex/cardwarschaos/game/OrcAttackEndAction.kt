/*
 * Runs after the orc's hit animation: the caller's callback first, then the alpha reset and
 * NONE_CARD_CHOSEN, which overrides any selection the callback set.
 */
package com.norvimex.cardwarschaos.game

import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.setAlphaOfAllViews

internal class OrcAttackEndAction(private val lambdaEndAnim: () -> Unit) : () -> Unit {
    override fun invoke() {
        lambdaEndAnim()
        setAlphaOfAllViews()
        PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
    }
}
