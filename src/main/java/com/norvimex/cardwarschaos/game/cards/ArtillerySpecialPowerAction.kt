/*
 * When invoked, deals the artillery's current damage points to correctTargetCard, skipping the hit
 * when that is null, then refreshes the holder shown for targetCard's name, which happens even
 * when no hit lands.
 */
package com.norvimex.cardwarschaos.game.cards

import com.norvimex.cardwarschaos.game.adapters.updateHoldersInfo

class ArtillerySpecialPowerAction(
    private val correctTargetCard: CardsPrefarbs?,
    private val artillery: CardsPrefarbs,
    private val isPlayerAttack: Boolean,
    private val targetCard: CardsPrefarbs
) : () -> Unit {
    override fun invoke() {
        correctTargetCard?.onAttacked(
            (artillery.value as MillitaryCards).damagePoints,
            targetCard = artillery,
            isPlayerAttack = isPlayerAttack
        )
        updateHoldersInfo(targetCard.name)
    }
}
