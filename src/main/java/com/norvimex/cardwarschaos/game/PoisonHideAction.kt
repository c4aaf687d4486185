/*
 * An end-of-move callback that hides the poison image and then reports the final result as true.
 */
package com.norvimex.cardwarschaos.game

import android.view.View

class PoisonHideAction(val animImage: View, val lambdaEndAnim: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        animImage.visibility = View.GONE
        lambdaEndAnim(true)
    }
}
