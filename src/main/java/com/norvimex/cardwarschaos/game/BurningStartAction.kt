package com.norvimex.cardwarschaos.game

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// runs at the end of the move: stops the burning loop and plays the burning card effect

internal class BurningStartAction(
    private val changeEffectStatus: (() -> Unit),
    private val cardName: String,
    private val lambdaEndAnim: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        changeEffectStatus()
        // Cancelling this job is what stops the endless frame loop in playBurningLoop.
        GameAnimations.burningJob?.cancel()

        // The effect runs in a new main-thread coroutine, so invoke returns before it finishes.
        CoroutineScope(Dispatchers.Main).launch {
            playBurningCardEffect(cardName, lambdaEndAnim)
        }
    }
}
