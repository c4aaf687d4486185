/*
 * Asks the player to confirm leaving the game. Yes runs the shared lambdaFinishGame callback and
 * then closes the dialog, while No only closes it.
 */
package com.norvimex.cardwarschaos.game.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.norvimex.cardwarschaos.R

class FinishGameDialog : DialogFragment() {
    private lateinit var yesButton : Button
    private lateinit var noButton : Button
    companion object{
        /**
         * Must be assigned by the caller before Yes is tapped, or the lateinit access throws.
         */
        lateinit var lambdaFinishGame: () -> (Unit)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_finish_game,container,false)
        yesButton = view.findViewById(R.id.yes_button)
        noButton = view.findViewById(R.id.no_button)

        return view
    }

    override fun onStart() {
        super.onStart()
        yesButton.setOnClickListener {
            // The callback runs before dismiss, so it executes while the dialog is still attached.
            lambdaFinishGame()
            dismiss()
        }

        noButton.setOnClickListener {
            dismiss()
        }
    }
}
