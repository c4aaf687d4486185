/*
 * Shows the main menu and turns its button clicks into requests to the hosting activity. Buttons
 * are looked up in onCreateView, listeners are attached in onStart, and the host's Callbacks
 * reference lives only between onAttach and onDetach, so clicks after detaching do nothing.
 */
package com.norvimex.cardwarschaos.menu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.norvimex.cardwarschaos.Fragments
import com.norvimex.cardwarschaos.R

class MainMenuFragment : Fragment() {

    interface Callbacks {
        fun openFragment(fragment: Fragments)
        fun finishGame()
    }

    private var callbacks: Callbacks? = null

    private lateinit var startGameButton: Button
    private lateinit var onlineGameButton: Button
    private lateinit var gameRulesButton: Button
    private lateinit var cardsListButton: Button
    private lateinit var exitGameButton: Button


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_main_menu, container, false)

        startGameButton = view.findViewById(R.id.start_game_button)

        onlineGameButton = view.findViewById(R.id.online_game_button)

        gameRulesButton = view.findViewById(R.id.game_rules_button)

        exitGameButton = view.findViewById(R.id.exit_game_button)

        return view
    }

    override fun onStart() {
        super.onStart()
        // Runs after onCreateView, so the lateinit buttons are already set; each start replaces
        // the previous listeners.
        startGameButton.setOnClickListener {
            callbacks?.openFragment(Fragments.GAME)
        }

        onlineGameButton.setOnClickListener {
            // Online play is not offered, so this button only shows a long toast.
            Toast.makeText(
                requireContext(),
                R.string.online_mode_not_active,
                Toast.LENGTH_LONG
            ).show()
        }

        gameRulesButton.setOnClickListener {
            callbacks?.openFragment(Fragments.INSTRUCTION)
        }

        exitGameButton.setOnClickListener {
            callbacks?.finishGame()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement Callbacks, since a non-null
        // context cannot pass this cast otherwise.
        callbacks = context as Callbacks?
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the fragment from holding the activity after it is
        // detached.
        callbacks = null
    }
}
