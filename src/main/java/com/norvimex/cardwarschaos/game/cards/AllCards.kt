/*
 * Base card state, covering current and starting hit points, several effect slots, an agent
 * effect, the active flag and the row view that displays the card.
 */
package com.norvimex.cardwarschaos.game.cards

import android.view.View
import kotlin.properties.Delegates

abstract class AllCards(var hp: Int, val image: Int, val name: Int, val description: Int) {
    /**
     * init copies the constructor hp here, so baseHp keeps the starting value while hp changes.
     */
    var baseHp by Delegates.notNull<Int>()
    var effect = Effects.NONE
    var longEffect = Effects.NONE
    var shortEffect = Effects.NONE
    var agentEffect = AgentEffect(Effects.NONE, Effects.NONE, false , false, false, false)

    var isCardActive = false
    /**
     * This stays unset until PlayerCardsHolder.setCard assigns it, and reading it before then
     * throws.
     */
    lateinit var view: View

    enum class Effects {
        NONE,
        IN_DUEL,
        BURNING,
        AFTER_BURNING,
        FREEZE,
        ORC_ACTIVE,
        POISONED,
        MINED,
        MADE_ILLUSION,
        HYPNOSED
    }

    init {
        baseHp = hp
    }
}
