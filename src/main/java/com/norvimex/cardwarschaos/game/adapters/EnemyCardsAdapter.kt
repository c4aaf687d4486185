/*
 * Adapter that shows a fixed list of cards with the item_card_beck layout, sizing each cell from
 * the screen and binding one card per position.
 */
package com.norvimex.cardwarschaos.game.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs

class EnemyCardsAdapter(private val cards: List<CardsPrefarbs>, private val layoutInflater: LayoutInflater) : RecyclerView.Adapter<EnemyCardsHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnemyCardsHolder {
        val view = layoutInflater.inflate(R.layout.item_card_beck, parent, false)
        val displayMetrics = view.context.resources.displayMetrics
        // Each cell takes an eighth of screen height and a sixth of screen width; for example, a
        // 2400x1080 screen gives 300x180 pixel cells.
        view.layoutParams.height = displayMetrics.heightPixels / 8
        view.layoutParams.width = displayMetrics.widthPixels / 6

        return EnemyCardsHolder(view)
    }

    override fun onBindViewHolder(holder: EnemyCardsHolder, position: Int) {
        // Holders are never reused, so each one keeps the card it was bound to.
        holder.setIsRecyclable(false)
        holder.setCard(cards[position])
    }

    override fun getItemCount(): Int {
        return cards.size
    }


}
