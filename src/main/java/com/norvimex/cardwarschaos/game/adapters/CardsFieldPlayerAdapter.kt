/*
 * Feeds the player's field row to a RecyclerView, one CardsFieldHolder per array slot. Null
 * entries are passed on to setCardInfo, which draws them as empty places.
 */
package com.norvimex.cardwarschaos.game.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs

class CardsFieldPlayerAdapter(private val cards: Array<CardsPrefarbs?>, private val layoutInflater: LayoutInflater) :
    RecyclerView.Adapter<CardsFieldHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardsFieldHolder {
        val view: View = layoutInflater.inflate(R.layout.item_card_beck, parent, false)
        val displayMetrics = view.context.resources.displayMetrics
        val layoutParams = view.layoutParams
        // Each item is a quarter-wide slot with a 4.1 divisor and a ninth of the screen height, so
        // 1080x2340 pixels gives about 263x260.
        val width: Float = displayMetrics.widthPixels / 4.1F
        layoutParams.height = (displayMetrics.heightPixels / 9)
        layoutParams.width = width.toInt()
        return CardsFieldHolder(view)
    }

    override fun onBindViewHolder(holder: CardsFieldHolder, position: Int) {
        // The holder is marked non-recyclable, so it is not reused for another position.
        holder.setIsRecyclable(false)
        holder.setCardInfo(cards[position])
    }

    override fun getItemCount(): Int {
        return cards.size
    }

}
