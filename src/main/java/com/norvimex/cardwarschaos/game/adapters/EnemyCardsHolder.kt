/*
 * Displays one enemy card face-down in a RecyclerView row. setCard loads the face drawable but
 * hides it and the info button, shows the back image, and registers the holder by card name.
 * Later, updateEnemyItem in HoldersCards looks the holder up by that name and calls
 * updateEnemyCardItem to show the face and button again.
 */
package com.norvimex.cardwarschaos.game.adapters

import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.norvimex.cardwarschaos.changeLayoutSize
import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs

class EnemyCardsHolder(private val view: View): RecyclerView.ViewHolder(view) {

    private val image: ImageView = view.findViewById(R.id.card_image)
    private val infoButton: Button = view.findViewById(R.id.info_card_button)
    private val imageBeck: ImageView = view.findViewById(R.id.card_beck)
    private var card: CardsPrefarbs? = null

    init {
        infoButton.visibility = View.VISIBLE
    }

    fun setCard(card: CardsPrefarbs) {
        this.card = card

        image.background = view.context.getDrawable(card.value.image)
        imageBeck.visibility = View.VISIBLE
        infoButton.changeLayoutSize(3)

        // Stores this row's view on the card value, so code holding only the card can reach the
        // row's view.
        card.value.view = view
        infoButton.visibility = View.INVISIBLE
        image.visibility = View.INVISIBLE
        // The key is the card name, so two cards with the same name leave only the later holder in
        // the map.
        addToDeckHoldersList(card.name)
    }

    fun updateEnemyCardItem() {
        infoButton.visibility = View.VISIBLE
        image.visibility = View.VISIBLE
    }
}
