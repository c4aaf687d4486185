/*
 * Binds one card of the player's deck to a RecyclerView row and handles taps on it. setCard draws
 * the card image, links the row view to the card and dims the row if it holds the view model's
 * chosen card. Tapping the image toggles the selection, which changes the shared item-action state
 * in PlayerCardsAdapter, the card's isCardActive flag and the view model's chosen card, view and
 * click position together, then refreshes the fragment's player cards field. Tapping the info
 * button opens a CardInfoDialog for the card. setCard must run before any click, because card is
 * lateinit.
 */
package com.norvimex.cardwarschaos.game.adapters

import android.graphics.PointF
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norvimex.cardwarschaos.CARD_INFO_DIALOG
import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.changeLayoutSize
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter.ItemActions
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.game.dialogs.CardInfoDialog
import com.norvimex.cardwarschaos.game.sounds.AudioManager
import com.norvimex.cardwarschaos.game.sounds.SoundsName

class PlayerCardsHolder(private val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    private lateinit var card: CardsPrefarbs

    private val image = view.findViewById<ImageView>(R.id.card_image)
    private val imageBeck = view.findViewById<ImageView>(R.id.card_beck)
    private val infoButton = view.findViewById<Button>(R.id.info_card_button)

    /**
     * These getters read PlayerCardsAdapter's shared parentFragment on every access, so the holder
     * always uses whichever fragment is set there at the time.
     */
    private val gameViewModel get() = PlayerCardsAdapter.parentFragment.viewModelGame
    private val presenter get() = PlayerCardsAdapter.parentFragment.viewModelGame.presenter
    private val parentFragmentGame get() = PlayerCardsAdapter.parentFragment

    /**
     * Backed by one value stored in PlayerCardsAdapter, so every holder shares a single selection
     * state, and a choice made in one row blocks choosing in the others.
     */
    private var itemAction: ItemActions
        get() = PlayerCardsAdapter.currentItemAction
        set(value) {
            PlayerCardsAdapter.currentItemAction = value
        }

    init {
        infoButton.setOnClickListener(this)
        image.setOnClickListener(this)

        infoButton.visibility  = View.VISIBLE
    }

    fun setCard(card: CardsPrefarbs) {
        this.card = card

        this.image.background = view.context.getDrawable(card.value.image)
        imageBeck.visibility = View.VISIBLE

        infoButton.changeLayoutSize(2)

        // The card keeps a reference to the row view that currently shows it.
        card.value.view = view

        // The card currently chosen by the player is dimmed in the deck
        val playerChosenCard = gameViewModel.playerChosenCard
        // Alpha is set in both cases because a reused row keeps its old alpha, so a row showing
        // the chosen card gets 0.2 and any other row goes back to 1.
        view.alpha =
            if(playerChosenCard?.name == this.card.name)
                0.2f
            else
                1f

    }

    override fun onClick(clickedView: View?) {
        when (clickedView?.id) {
            infoButton.id -> {
                CardInfoDialog.currentCard = card.value
                val dialog = CardInfoDialog()
                parentFragmentGame.fragmentManager?.let { dialog.show(it, CARD_INFO_DIALOG) }
            }
            image.id -> {
                // Taps are ignored while a card is already placed on the field or an animation is
                // playing.
                if (itemAction == ItemActions.WAS_CARD_CHOSEN_ON_FIELD ||
                    itemAction == ItemActions.ANIMATION_PLAYING) {
                    return
                }

                if (presenter?.canPlayerChoseCard != true)
                    return

                // Tapping the active card deselects it. A new card is chosen only when no card is
                // chosen, so taps in any other state do nothing.
                if (card.value.isCardActive) {
                    view.alpha = 1f
                    setCardData(false)
                    card.value.isCardActive = false
                    itemAction = ItemActions.NONE_CARD_CHOSEN

                    parentFragmentGame.updatePlayerCardsField()
                }else if (itemAction == ItemActions.NONE_CARD_CHOSEN) {
                    AudioManager.playSound(SoundsName.CLICK_SOUND)
                    view.alpha = 0.2f
                    setCardData(true)

                    // The row's top-left corner in screen coordinates is stored. For example, a
                    // row at x=120 and y=1500 gives PointF(120f, 1500f).
                    val position = IntArray(2)
                    itemView.getLocationOnScreen(position)
                    gameViewModel.playerDeckCLickPosition = PointF(position[0].toFloat(), position[1].toFloat())

                    card.value.isCardActive = true
                    itemAction = ItemActions.WAS_CARD_CHOSEN_IN_DECK


                    parentFragmentGame.updatePlayerCardsField()
                }
            }
        }
    }

    /**
     * When save is true, this card and its view are stored as the chosen pair, and when it is
     * false, both are cleared to null.
     */
    private fun setCardData(save: Boolean) {
        if (save) {
            this.gameViewModel.playerChosenCard = this.card
            this.gameViewModel.playerChosenView = this.view
        } else {
            this.gameViewModel.playerChosenCard = null
            this.gameViewModel.playerChosenView = null
        }
    }
}
