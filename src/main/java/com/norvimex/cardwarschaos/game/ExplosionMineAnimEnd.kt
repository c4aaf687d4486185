package com.norvimex.cardwarschaos.game

import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.setAlphaOfAllViews

/**
 * lambdaEndAnim runs first, then setAlphaOfAllViews. The adapter action is reset only when
 * needFinishAnim is true.
 */
class ExplosionMineAnimEnd(
    private val lambdaEndAnim: () -> Unit,
    private val needFinishAnim: Boolean
) : () -> Unit {
    override fun invoke() {
        //end the animation
        lambdaEndAnim()

        //set alpha of all views
        setAlphaOfAllViews()

        //if action is need to finish
        if (needFinishAnim) {
            //set action for ItemsAdapter when callback is called
            PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
        }
    }
}
