/*
 * Handles the druid's special power in two calls picked by the Boolean. With false it hits
 * correctTargetCard with the druid's damage and poisons a surviving target, lowering a military
 * card's damage. With true it clears the effect and raises that damage again.
 */
package com.norvimex.cardwarschaos.game.cards

import com.norvimex.cardwarschaos.game.adapters.updateHoldersInfo

class DruidSpecialPowerCallback(
    private val targetCard: CardsPrefarbs,
    private val correctTargetCard: CardsPrefarbs?,
    private val druid: CardsPrefarbs,
    private val isPlayerAttack: Boolean
) : (Boolean) -> Unit {
    override fun invoke(isPoisoned: Boolean) {
        if (isPoisoned) {
            targetCard.value.shortEffect = AllCards.Effects.NONE
            // Cure gain is +2 when baseDamage is over 2 or damage is still over 1, else +1; a card
            // with base 2 poisoned from 2 down to 1 gets back to 2.
            if (targetCard.value.hp > 0 && targetCard.value is MillitaryCards) {
                (targetCard.value as MillitaryCards).damagePoints =
                    if ((targetCard.value as MillitaryCards).baseDamage > 2) {
                        (targetCard.value as MillitaryCards).damagePoints + 2
                    } else if ((targetCard.value as MillitaryCards).damagePoints > 1) {
                        (targetCard.value as MillitaryCards).damagePoints + 2
                    } else {
                        (targetCard.value as MillitaryCards).damagePoints + 1
                    }
            }
            updateHoldersInfo(targetCard.name)
        } else {
            correctTargetCard?.onAttacked(
                (druid.value as MillitaryCards).damagePoints,
                targetCard = druid,
                isPlayerAttack = isPlayerAttack
            )
            if (targetCard.value.hp > 0) {
                targetCard.value.shortEffect = AllCards.Effects.POISONED
                // Poison cut: damage drops by 2 with a floor of 1, so 5 becomes 3, while 2 or 1
                // become 1.
                if (targetCard.value is MillitaryCards) {
                    (targetCard.value as MillitaryCards).damagePoints =
                        if ((targetCard.value as MillitaryCards).damagePoints > 2) {
                            (targetCard.value as MillitaryCards).damagePoints - 2
                        } else {
                            1
                        }
                }
            }
            updateHoldersInfo(targetCard.name)
        }
    }
}
