/*
 * Callback that strikes the correct target with the summoner's damagePoints while the summoner
 * carries the ORC_ACTIVE long effect, then refreshes the target's holder.
 */
package com.norvimex.cardwarschaos.game.cards

import com.norvimex.cardwarschaos.game.GameAnimations
import com.norvimex.cardwarschaos.game.adapters.getAnimImageOfCard
import com.norvimex.cardwarschaos.game.adapters.updateHoldersInfo

internal class SummonerSpecialPowerInnerLambda(
    private val summoner: CardsPrefarbs,
    private val correctTargetCard: CardsPrefarbs?,
    private val isPlayerAttack: Boolean,
    private val targetCard: CardsPrefarbs
) : () -> Unit {

    override fun invoke() {
        // The effect is set before the attack and stays on unless the summoner ends the attack
        // with no hp left.
        summoner.value.longEffect = AllCards.Effects.ORC_ACTIVE
        correctTargetCard?.onAttacked(
            (summoner.value as MillitaryCards).damagePoints,
            summoner,
            isPlayerAttack
        )

        // Hp is read after onAttacked, so any damage the summoner took during the exchange counts.
        // At zero or below, the effect is cleared and the orc death animation plays when the
        // summoner's image is found.
        if (summoner.value.hp <= 0) {
            summoner.value.longEffect = AllCards.Effects.NONE
            val orcImage = getAnimImageOfCard(summoner.name, false)
            if (orcImage != null) {
                GameAnimations.playOrcDeadAnim(orcImage)
            }
        }

        updateHoldersInfo(targetCard.name)
    }
}
