/*
 * Sets up the enemy side of the battlefield as a RecyclerView list, with one item per array slot,
 * null entries included. Each item is sized from the screen dimensions. Binding hands the slot's
 * card to the holder's setCardInfo.
 */
package com.norvimex.cardwarschaos.game.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs

class CardsFieldEnemyAdapter(
    private val cards: Array<CardsPrefarbs?>,
    private val layoutInflater: LayoutInflater
) :
    RecyclerView.Adapter<CardsFieldHolderEnemy>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardsFieldHolderEnemy {
        val view = layoutInflater.inflate(R.layout.item_card_beck, parent, false)
        val layoutParams = view.layoutParams
        val metrics = view.context.resources.displayMetrics
        // Width is a float fraction of the screen width that gets truncated, while height uses
        // integer division. On a 1080×1920 screen, 1080/4.1 ≈ 263.4 gives a width of 263 and
        // 1920/9 gives a height of 213.
        val width = metrics.widthPixels / 4.1f
        layoutParams.height = metrics.heightPixels / 9
        layoutParams.width = width.toInt()
        return CardsFieldHolderEnemy(view)
    }

    override fun onBindViewHolder(holder: CardsFieldHolderEnemy, position: Int) {
        // Recycling is turned off for every bound holder before its card is set.
        holder.setIsRecyclable(false)
        holder.setCardInfo(cards[position])
    }

    override fun getItemCount(): Int {
        return cards.size
    }
}
