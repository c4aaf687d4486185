/*
 * Callback given to GameAnimations.showMonsterLevelUp: it adds 2 to the monster's damagePoints
 * (for example, 6 becomes 8) and refreshes its holder.
 */
package com.norvimex.cardwarschaos.game.cards

import com.norvimex.cardwarschaos.game.adapters.updateHoldersInfo

class MonsterSpecialPowerLevelUp (private val monster: CardsPrefarbs) : () -> Unit {
    override fun invoke() {
        val monsterCard = (monster.value as MillitaryCards)
        monsterCard.damagePoints += 2 /*повышаем уровень*/
        updateHoldersInfo(monster.name)
    }
}
