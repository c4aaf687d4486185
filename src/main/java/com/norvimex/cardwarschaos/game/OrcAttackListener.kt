/*
 * When the animator it is attached to ends, this listener launches the orc attack coroutine on the
 * main thread and keeps its job in GameAnimations.orcJob.
 */
package com.norvimex.cardwarschaos.game

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OrcAttackListener(
    private val startView: View, 
    private val animImage: View, 
    private val orc: View, 
    private val orcImage: View,
    private val lambdaEndAnim: () -> Unit
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Cancels whatever job orcJob still holds, such as an earlier orc's endless idle loop,
        // before replacing it.
        GameAnimations.orcJob?.cancel()
        GameAnimations.orcJob = CoroutineScope(Dispatchers.Main).launch {
            orcAttackCoroutine(startView, animImage, orc, orcImage, lambdaEndAnim)
        }
        GameAnimations.orcJob!!.start()
    }
}
