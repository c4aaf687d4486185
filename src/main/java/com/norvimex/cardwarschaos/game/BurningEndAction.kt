package com.norvimex.cardwarschaos.game

import android.view.View

// hides the card animation image and reports the end of the burning animation

internal class BurningEndAction(
    private val cardAnimImage: View?,
    private val lambdaEndAnim: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        // The !! makes a null view throw here, so lambdaEndAnim is never reached.
        cardAnimImage!!.visibility = View.GONE
        lambdaEndAnim(true)
    }
}
