/*
 * Shows one enemy field slot and turns taps on it into game actions. setCardInfo decides from the
 * bound CardsPrefarbs whether the slot looks empty or shows the card's image, HP, attack, effect,
 * shield and agent overlays. It keeps that card in the holder's card field, which onClick reads.
 * The info buttons open a CardInfoDialog for the card or its shield. A tap on the image, while the
 * player is choosing a field target, runs the player's chosen card's specialPower against this
 * card.
 */
package com.norvimex.cardwarschaos.game.adapters

import android.view.View
import com.norvimex.cardwarschaos.CARD_INFO_DIALOG
import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.changeLayoutSize
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.game.cards.DefenceCards
import com.norvimex.cardwarschaos.game.cards.MillitaryCards
import com.norvimex.cardwarschaos.game.dialogs.CardInfoDialog

class CardsFieldHolderEnemy(view: View) : CardsHolderBinding(view), View.OnClickListener {

    init {
        infoButton.setOnClickListener(this)
        image.setOnClickListener(this)
        shieldInfoButton.setOnClickListener(this)

    }

    /**
     * Dispatches on the tapped view's id, so each listener set in init lands in one branch.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            infoButton.id -> {
                val cardInfoDialog = CardInfoDialog()
                CardInfoDialog.currentCard = card?.value!!
                PlayerCardsAdapter.parentFragment.fragmentManager?.let { cardInfoDialog.show(it, CARD_INFO_DIALOG) }
            }

            shieldInfoButton.id -> {
                val cardInfoDialog = CardInfoDialog()
                // The shield branch reads the shield through a MillitaryCards cast, and the dialog
                // shows the shield card rather than the holder's card.
                CardInfoDialog.currentCard = (card?.value as MillitaryCards).shield?.value!!
                parentFragmentGame.fragmentManager?.let { cardInfoDialog.show(it, CARD_INFO_DIALOG) }
            }

            image.id -> {
                // Only reacts while the item action is WAS_CARD_CHOSEN_ON_FIELD and a card is
                // bound, which includes a shielded defence card drawn as an empty place.
                if (card != null && itemAction == PlayerCardsAdapter.ItemActions.WAS_CARD_CHOSEN_ON_FIELD) {
                    if (card?.value is DefenceCards) {
                        // Defence cards can be targeted only when the chosen card's name is
                        // "ANONYMOUS"; otherwise the tap is ignored.
                        if (gameViewModel.playerChosenCard?.name != "ANONYMOUS") {
                            return
                        }
                    }
                    card?.let {
                        // Cleared before every specialPower call, so the flag starts false for
                        // this action.
                        CardsPrefarbs.wasHypnosEffectChecked = false
                        gameViewModel.playerChosenCard?.specialPower(
                            it,
                            imageAnim,
                            gameViewModel.playerFieldClickPosition,
                            itemPosition,
                            true
                        )
                    }
                }
            }
        }
    }

    fun setCardInfo(card: CardsPrefarbs?) {
        // Reset first so an earlier card does not linger when the new value is null.
        this.card = null

        // A null slot and a defence card with an activated shield both get the empty-place
        // background.
        if (card == null || (card.value is DefenceCards && (card.value as DefenceCards).isShieldActivated)) {
            image.background = view.context?.getDrawable(R.drawable.empty_place_enemy)
            if (card?.value is DefenceCards && (card.value as DefenceCards).isShieldActivated) {
                // The shielded card is still kept, so a tap on the image can reach it even though
                // it is hidden.
                this.card = card
            }
        } else {
            this.card = card
            showCardInfo(this.card!!)
            // At 0 HP a skull overlay is shown on top of the card.
            if (card.value.hp == 0) {
                imageAnim.visibility = View.VISIBLE
                imageAnim.background = view.context?.getDrawable(R.drawable.scull)
                imageAnim.changeLayoutSize(1)
            }

            setCorrectEffect()
            updateShieldInfo()
            updateAgentEffectImage()
        }

        // Empty slots register under their position number as text, so every slot gets a key.
        val name = card?.name ?: position.toString()
        addToHoldersList(name)
    }

    fun showCardInfo(card: CardsPrefarbs) {
        image.background = view.context.getDrawable(card.value.image)
        imageBeck.visibility = View.VISIBLE

        infoButton.visibility = View.VISIBLE
        infoButton.changeLayoutSize(2)

        hpLayout.visibility = View.VISIBLE
        textHp.text = card.value.hp.toString()
        hpImage.changeLayoutSize(3)

        //Visible the attack layout and the correct image if the card is military card
        if (card.value is MillitaryCards) {
            hitLayout.visibility = View.VISIBLE
            // NECROMANCER's attack is shown as "?" instead of its damagePoints.
            textHit.text = if (card.name == "NECROMANCER") "?" else (card.value as MillitaryCards).damagePoints.toString()
            attackImage.changeLayoutSize(3)

        } else if (card.value is DefenceCards) {
            hpImage.background = view.context.getDrawable(R.drawable.image_defence)
        }

        addToHoldersList(card.name)
    }
}
