/*
 * Shows the outcome of a finished game together with running win, loss and draw totals. All inputs
 * are companion fields that the caller must set before showing the dialog: isPlayerWin chooses the
 * headline, and the three counters are only read here. The dialog cannot be cancelled, so OK is
 * the only way out, and it runs lambdaFinishGame.
 */
package com.norvimex.cardwarschaos.game.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.norvimex.cardwarschaos.R

class GameEndedStatisticDialog : DialogFragment() {
    private lateinit var okButton: Button
    private lateinit var winOrLoseText: TextView
    private lateinit var winsText: TextView
    private lateinit var losesText: TextView
    private lateinit var drawsText: TextView
    companion object{
        lateinit var lambdaFinishGame: () -> Unit
        // null means the game ended in a draw
        var isPlayerWin: Boolean? = false

        /**
         * Only read in this class. Being companion fields, they live for the whole process and are
         * shared by every instance.
         */
        var winCounter = 0
        var loseCounter = 0
        var drawCounter = 0
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_end_game_statistic,container,false)
        okButton = view.findViewById(R.id.ok_button2)
        winOrLoseText = view.findViewById(R.id.win_or_lose_text)
        winsText = view.findViewById(R.id.wins_statistic_text)
        losesText = view.findViewById(R.id.lose_statistic_text)
        drawsText = view.findViewById(R.id.draw_statistic_text)

        // Copied into a local so the when below tests one stable value of the mutable nullable
        // field.
        val playerWin = isPlayerWin
        // true gives the win text, false the lose text, and null falls to the draw text.
        val text : CharSequence = when{
            playerWin == true -> view.context.getText(R.string.you_win)
            playerWin == false -> view.context.getText(R.string.you_lose)
            else -> view.context.getText(R.string.draw_text)
        }
        winOrLoseText.text = text
        // Label, two spaces, then count, for example the wins label followed by "  3".
        winsText.text = "${view.context.getText(R.string.wins)}  $winCounter"
        losesText.text = "${view.context.getText(R.string.lose)}  $loseCounter"
        drawsText.text = "${view.context.getText(R.string.draw)}  $drawCounter"
        return view
    }

    override fun onStart() {
        super.onStart()
        // Blocks back-press and outside taps, so the game's finishing callback cannot be skipped.
        isCancelable = false
        okButton.setOnClickListener {
            lambdaFinishGame()
            dismiss()
        }
    }
}
