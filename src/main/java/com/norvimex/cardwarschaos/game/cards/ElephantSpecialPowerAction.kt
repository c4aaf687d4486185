/*
 * When invoked, the elephant hits targetCard and, if possibleShield is given, the shield too, then
 * refreshes the target's holder.
 */
package com.norvimex.cardwarschaos.game.cards

import com.norvimex.cardwarschaos.game.adapters.updateHoldersInfo

class ElephantSpecialPowerAction(
    private val possibleShield: CardsPrefarbs?,
    private val elephant: CardsPrefarbs,
    private val targetCard: CardsPrefarbs,
    private val isPlayerAttack: Boolean
) : () -> Unit {
    override fun invoke() {
        // With a shield both cards take half the damage, rounded down by integer division: 7 gives
        // 3 each, and 1 gives 0 each.
        val damagePoints =
            if (possibleShield == null) {
                (elephant.value as MillitaryCards).damagePoints
            } else {
                (elephant.value as MillitaryCards).damagePoints / 2
            }
        targetCard.onAttacked(damagePoints, targetCard = elephant, isPlayerAttack = isPlayerAttack)
        possibleShield?.onAttacked(
            damagePoints,
            targetCard = elephant,
            isPlayerAttack = isPlayerAttack
        )
        updateHoldersInfo(targetCard.name)
    }
}
