/*
 * Models an attacking card whose effective damage can differ from its stored damagePoints.
 * correctDamage chooses the value by card name, and for the necromancer it reads the game
 * presenter through PlayerCardsAdapter.
 */
package com.norvimex.cardwarschaos.game.cards

import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import kotlin.properties.Delegates

class MillitaryCards(cardHp: Int, image: Int, name: Int, var damagePoints: Int, description: Int) :
    AllCards(cardHp, image, name, description) {

    /**
     * Holds the damagePoints value given at construction, because damagePoints is a public var
     * that can change afterwards.
     */
    var baseDamage by Delegates.notNull<Int>()
        private set
    init {
        baseDamage = damagePoints
    }

    var shield : CardsPrefarbs? = null

    val correctDamage : Int get() {
        val cardDamage : Int
        if(name == R.string.necromancer && PlayerCardsAdapter.parentFragment.viewModelGame.presenter != null){
            val presenter = PlayerCardsAdapter.parentFragment.viewModelGame.presenter
            cardDamage =  presenter!!.maxDamageOfDeadCard
        }else if(name == R.string.flame_thrower){
            // Always 4, whatever damagePoints holds.
            cardDamage = 4
        } else {
            cardDamage = damagePoints
        }
        return cardDamage
    }
    }
