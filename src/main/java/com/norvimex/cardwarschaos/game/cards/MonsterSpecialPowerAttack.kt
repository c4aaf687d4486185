/*
 * Resolves a monster's strike as a callback: correctTargetCard takes the monster's full
 * damagePoints and targetCard's holder is refreshed. The level-up animation then runs with
 * MonsterSpecialPowerLevelUp as its follow-up.
 */
package com.norvimex.cardwarschaos.game.cards

import com.norvimex.cardwarschaos.game.GameAnimations
import com.norvimex.cardwarschaos.game.adapters.getAnimImageOfCard
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.updateHoldersInfo

//удар монстра; если монстр жив и цель воинская, проигрывается повышение уровня
class MonsterSpecialPowerAttack (
    private val correctTargetCard: CardsPrefarbs?,
    private val monster: CardsPrefarbs,
    private val isPlayerAttack: Boolean,
    private val targetCard: CardsPrefarbs
) : () -> Unit {
    override fun invoke() {
        correctTargetCard?.run {
            onAttacked((monster.value as MillitaryCards).damagePoints,
                monster,isPlayerAttack)
        }
        updateHoldersInfo(targetCard.name)
        // hp is read after the strike. A null correctTargetCard fails the is check and takes the
        // else branch.
        if (monster.value.hp > 0  &&  correctTargetCard?.value is MillitaryCards) {
            // With no image, currentItemAction is not reset here.
            getAnimImageOfCard(monster.name, false)?.let {
                GameAnimations.showMonsterLevelUp(it, MonsterSpecialPowerLevelUp(monster))
            }
        }
        else PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
    }
}
