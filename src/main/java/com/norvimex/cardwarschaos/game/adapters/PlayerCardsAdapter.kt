/*
 * Binds a list of cards to PlayerCardsHolder rows, creating each row at a size taken from the
 * screen's display metrics.
 */
package com.norvimex.cardwarschaos.game.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.game.GameFragmentBinding
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs

class PlayerCardsAdapter(private val cards: List<CardsPrefarbs>, private val layoutInflater: LayoutInflater): RecyclerView.Adapter<PlayerCardsHolder>() {

    /**
     * This state is shared by every adapter instance. parentFragment must be assigned before
     * anything reads it, getFreeHolder included. currentItemAction starts with no card chosen.
     */
    companion object {
        lateinit var parentFragment: GameFragmentBinding
        var currentItemAction: ItemActions = ItemActions.NONE_CARD_CHOSEN
    }

    enum class ItemActions {
        WAS_CARD_CHOSEN_IN_DECK, NONE_CARD_CHOSEN, WAS_CARD_CHOSEN_ON_FIELD, ANIMATION_PLAYING
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerCardsHolder {
        // Passing the parent with attachToRoot false gives the view layout params to edit.
        // Example: a 1080x2340 screen gives rows 180 px wide and 292 px high.
        val view = layoutInflater.inflate(R.layout.item_card_beck, parent, false)
        val metrics = view.context.resources.displayMetrics
        val viewParams = view.layoutParams
        viewParams.height = metrics.heightPixels / 8
        viewParams.width = metrics.widthPixels / 6

        return PlayerCardsHolder(view)
    }

    override fun onBindViewHolder(holder: PlayerCardsHolder, position: Int) {
        holder.setCard(cards[position])
    }

    override fun getItemCount(): Int {
        return cards.size
    }
}
