package com.norvimex.cardwarschaos.game.cards

import com.norvimex.cardwarschaos.game.adapters.updateHoldersInfo

//ответный удар зеркального щита: половина урона атакующей карты, но не меньше 2
class MirrorShieldAttackLambda (private val targetCard: CardsPrefarbs,
                                 private val correctTargetCardUpdated: CardsPrefarbs?,
                                 private val shield: CardsPrefarbs,
                                 private val isPlayerAttack:Boolean,
                                 private val correctTargetCard: CardsPrefarbs?): () -> Unit {
    /**
     * Integer halving: 7 damage gives 3; 0 to 3 give 0 or 1, which the check below lifts to 2.
     */
    override fun invoke() {
        val value = (targetCard.value as MillitaryCards)
        val damagePoints =
            value.damagePoints/2
        // A hypnosed wearer may hit its own mirror shield, which then strikes no one rather than itself.
        correctTargetCardUpdated?.takeIf { it != shield }?.run {
            onAttacked( if (damagePoints > 1) damagePoints else 2
                ,shield,isPlayerAttack)
        }
        // This refreshes the card's own holder even when its shield took the hit.
        correctTargetCard?.run{
            updateHoldersInfo(name)
        }
    }
}
