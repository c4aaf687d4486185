/*
 * Callback for a musketeer's shot: correctTargetCard, when not null, takes the musketeer's full
 * damagePoints. The holder refresh uses targetCard's name and runs even if correctTargetCard is
 * null.
 */
package com.norvimex.cardwarschaos.game.cards

import com.norvimex.cardwarschaos.game.adapters.updateHoldersInfo

class MusketeerSpecialPowerAttack (private val correctTargetCard: CardsPrefarbs?,
                                  private val musketeer: CardsPrefarbs,
                                  private val isPlayerAttack: Boolean,
                                  private val targetCard: CardsPrefarbs):()->Unit{
    override fun invoke() {
        correctTargetCard?.run {
            onAttacked((musketeer.value as MillitaryCards).damagePoints,
                musketeer,isPlayerAttack)
        }
        updateHoldersInfo(targetCard.name)
    }
}
