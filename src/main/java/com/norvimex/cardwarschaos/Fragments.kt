/*
 * Maps each screen constant to a fragment; every read of fragment runs its getter and builds a new
 * fragment instance, so no instance is shared between reads.
 */
package com.norvimex.cardwarschaos

import androidx.fragment.app.Fragment
import com.norvimex.cardwarschaos.game.GameFragment
import com.norvimex.cardwarschaos.instruction.InstructionFragment

enum class Fragments {
    GAME {
        override val fragment: GameFragment
            get() = GameFragment()
    },
    INSTRUCTION {
        override val fragment: InstructionFragment
            get() = InstructionFragment()
    };

    abstract val fragment: Fragment
}
