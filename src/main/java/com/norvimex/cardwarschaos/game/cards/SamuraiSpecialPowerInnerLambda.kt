/*
 * Callback that applies the samurai's strike to the correct target and refreshes the affected card
 * holders.
 */
package com.norvimex.cardwarschaos.game.cards

import com.norvimex.cardwarschaos.game.adapters.updateHoldersInfo

internal class SamuraiSpecialPowerInnerLambda(
    private val samurai: CardsPrefarbs,
    private val correctTargetCard: CardsPrefarbs?,
    private val isPlayerAttack: Boolean,
    private val targetCard: CardsPrefarbs
) : () -> Unit {

    override fun invoke() {
        // At exactly 1 hp against a military target, the samurai deals a fixed 100 damage and its
        // own holder is also refreshed. Otherwise it deals its damagePoints, or nothing if no
        // correct target exists. The target's holder is refreshed in both cases.
        if (samurai.value.hp == 1 && correctTargetCard?.value is MillitaryCards) {
            correctTargetCard.onAttacked(100, samurai, isPlayerAttack)
            updateHoldersInfo(targetCard.name)
            updateHoldersInfo(samurai.name)
        } else {
            correctTargetCard?.onAttacked(
                (samurai.value as MillitaryCards).damagePoints,
                samurai,
                isPlayerAttack
            )
            updateHoldersInfo(targetCard.name)
        }
    }
}
