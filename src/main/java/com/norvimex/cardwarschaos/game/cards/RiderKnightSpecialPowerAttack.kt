/*
 * Callback for a rider knight's strike on up to two cards: each card whose flag is set takes the
 * knight's full damagePoints via its correct card, when not null, and has its holder refreshed.
 */
package com.norvimex.cardwarschaos.game.cards

import com.norvimex.cardwarschaos.game.adapters.updateHoldersInfo

//удар всадника по одной или двум картам
class RiderKnightSpecialPowerAttack (
    private val canFirstCardBeAttacked: Boolean,
    private val correctTargetCard: CardsPrefarbs?,
    private val knight: CardsPrefarbs,
    private val isPlayerAttack: Boolean,
    private val targetCard: CardsPrefarbs,
    private val canSecondCardBeAttacked: Boolean,
    private val correctSecondCard: CardsPrefarbs?,
    private val possibleSecondCard: CardsPrefarbs?
) : () -> Unit {
    override fun invoke() {
        if (this.canFirstCardBeAttacked) {
            correctTargetCard?.run {
                onAttacked( (knight.value as MillitaryCards).damagePoints,
                    knight,isPlayerAttack )
            }
            updateHoldersInfo(targetCard.name)
        }
        // Independent of the first flag, so the second card may be hit alone.
        if (canSecondCardBeAttacked) {
            correctSecondCard?.run {
                onAttacked(
                    (knight.value as MillitaryCards).damagePoints,
                    knight,isPlayerAttack
                )
            }
            // Refreshed by possibleSecondCard, even when correctSecondCard is null.
            possibleSecondCard?.run {
                updateHoldersInfo(name)
            }
        }
    }
}
