/*
 * Handles one slot of the player's field. It shows the slot's card and reacts to taps on the card
 * image, the info button and the shield info button. Info taps open CardInfoDialog with either the
 * card or the shield attached to it. An image tap does one of four things: place the hand card
 * chosen in gameViewModel into an empty slot, select or deselect this field card, attach a chosen
 * defence card as a shield, or trigger a chosen agent card's special power. State is shared
 * through the inherited card and itemAction fields and through gameViewModel.playerChosenCard,
 * which setCardInfo also reads to set dimming and empty-slot backgrounds.
 */
package com.norvimex.cardwarschaos.game.adapters

import android.graphics.PointF
import android.view.View

import com.norvimex.cardwarschaos.CARD_INFO_DIALOG
import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.changeLayoutSize
import com.norvimex.cardwarschaos.showSnackBarWithText
import com.norvimex.cardwarschaos.game.IGame
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter.ItemActions
import com.norvimex.cardwarschaos.game.cards.AgentsCards
import com.norvimex.cardwarschaos.game.cards.AllCards
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.game.cards.DefenceCards
import com.norvimex.cardwarschaos.game.cards.MillitaryCards
import com.norvimex.cardwarschaos.game.dialogs.CardInfoDialog
import com.norvimex.cardwarschaos.game.sounds.AudioManager
import com.norvimex.cardwarschaos.game.sounds.SoundsName

class CardsFieldHolder(view: View): CardsHolderBinding(view),
    View.OnClickListener{

    /**
     * All three clickable views use this holder as their listener, and onClick tells them apart by
     * view id.
     */
    init {
        image.setOnClickListener(this)
        infoButton.setOnClickListener(this)
        shieldInfoButton.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when(view?.id){
            infoButton.id -> {
                // The dialog gets its card only through the companion field
                // CardInfoDialog.currentCard, so the field must be assigned before show.
                CardInfoDialog.currentCard = card!!.value
                val dialog = CardInfoDialog()
                // If the fragment has no fragment manager, the tap does nothing.
                parentFragmentGame.fragmentManager?.let { dialog.show(it, CARD_INFO_DIALOG) }
                return
            }
            shieldInfoButton.id -> {
                val dialog = CardInfoDialog()
                // The shield button shows the defence card attached to this military card, not the
                // military card itself.
                CardInfoDialog.currentCard = (card!!.value as MillitaryCards).shield!!.value
                parentFragmentGame.fragmentManager?.let { dialog.show(it, CARD_INFO_DIALOG) }
                return
            }
            image.id ->{
                // A frozen card can only be targeted by defence or agent cards
                if (card?.value?.shortEffect == AllCards.Effects.FREEZE &&
                    gameViewModel.playerChosenCard?.value !is DefenceCards &&
                    gameViewModel.playerChosenCard?.value !is AgentsCards){
                    // When nothing is chosen, the negative type checks on a null value are still
                    // true. So a frozen card also cannot be selected, and the tap ends here with a
                    // message.
                    itemView.showSnackBarWithText(R.string.card_was_freezen_by_magician)
                    return
                }
                // A placement needs four things: a card chosen from the hand, no field card
                // currently selected, an empty slot, and a chosen card that is not already on the
                // field.
                if ((gameViewModel.playerChosenCard != null)
                    && itemAction != ItemActions.WAS_CARD_CHOSEN_ON_FIELD
                    && card == null
                    && !gameViewModel.playerCardsField.contains(gameViewModel.playerChosenCard)){
                    // The slot and the field take the card before the hand and the stage are
                    // updated, and the selection is cleared only afterwards.
                    card = gameViewModel.playerChosenCard!!
                    // The field list records the card at this holder's adapter position.
                    gameViewModel.addCardInListOnPosition(position, card!!, true)
                    (parentFragmentGame as IGame.IGameView).updatePlayerCardsAndReset(card!!)
                    gameViewModel.playerChosenCard = null
                    itemAction = ItemActions.NONE_CARD_CHOSEN
                    AudioManager.playSound(SoundsName.TAKE_CARD_SOUND)
                    showCardInfo(card!!)
                    // The field is redrawn only after the selection has been cleared, so empty
                    // slots lose their placeholder background.
                    parentFragmentGame.updatePlayerCardsField()
                }
                else if(card != null){
                    // An occupied slot is either selected, deselected, shielded or targeted by an
                    // agent, depending on the current itemAction.
                    when {
                        (itemAction == ItemActions.NONE_CARD_CHOSEN
                                && presenter.canPlayerMakeMove
                                && card!!.value.hp > 0) -> {

                            // A card can be selected only when nothing is selected, the presenter
                            // allows a move and the card has hp above 0. The dimmed alpha marks
                            // the selection, and the stored position is later passed to
                            // specialPower.
                            AudioManager.playSound(SoundsName.CLICK_SOUND)
                            this.view.alpha = 0.2f
                            itemAction = ItemActions.WAS_CARD_CHOSEN_ON_FIELD
                            gameViewModel.playerChosenCard = card
                            gameViewModel.playerFieldClickPosition = itemPosition
                        }
                        itemAction == ItemActions.WAS_CARD_CHOSEN_ON_FIELD -> {
                            // Tapping the selected card again clears the selection and restores
                            // full opacity.
                            if (gameViewModel.playerChosenCard == card) {
                                this.view.alpha = 1f
                                itemAction = ItemActions.NONE_CARD_CHOSEN
                                gameViewModel.playerChosenCard = null
                            } else if (gameViewModel.playerChosenCard?.value is DefenceCards
                                && card?.value is MillitaryCards
                            ) {
                                // A living military card that already carries a shield refuses a
                                // second one with a message.
                                if ((card!!.value as MillitaryCards).shield != null &&
                                    card?.value?.hp!! > 0
                                ) {
                                    image.showSnackBarWithText(R.string.card_has_active_shield)
                                    return
                                }
                                // A military card at 0 hp ignores the defence card, and the
                                // selection stays in place.
                                if (card?.value?.hp!! > 0) {
                                    (card!!.value as MillitaryCards).shield = gameViewModel.playerChosenCard
                                    ((card!!.value as MillitaryCards).shield?.value as DefenceCards).isShieldActivated = true
                                    ((card!!.value as MillitaryCards).shield?.value as DefenceCards).cardUsedBy = card
                                    if (card!!.value.agentEffect.isHidedByAnonymous) {
                                        // Attaching a shield reveals a card hidden by an anonymous
                                        // effect. The flag is cleared, related effects are reset,
                                        // and every holder showing that card name is refreshed.
                                        card!!.value.agentEffect.isHidedByAnonymous = false
                                        (PlayerCardsAdapter.parentFragment.viewModelGame).resetAllAnonymousEffectsIfNeed(card!!)
                                        updateHoldersInfo(card!!.name)
                                    }
                                    // The defence card used as the shield is revealed in the same
                                    // way.
                                    if ((gameViewModel.playerChosenCard!!.value as DefenceCards).agentEffect.isHidedByAnonymous) {
                                        (gameViewModel.playerChosenCard!!.value as DefenceCards).agentEffect.isHidedByAnonymous = false
                                        gameViewModel.resetAllAnonymousEffectsIfNeed(gameViewModel.playerChosenCard!!)
                                        updateHoldersInfo(gameViewModel.playerChosenCard!!.name)
                                    }
                                    gameViewModel.playerChosenCard = null
                                    itemAction = ItemActions.NONE_CARD_CHOSEN
                                    parentFragmentGame.updatePlayerCardsField()
                                    AudioManager.playSound(SoundsName.TAKE_CARD_SOUND)
                                    // The presenter is told a special power fired, and the second
                                    // argument is true only when the attached shield's name is
                                    // SMOKE_SHIELD.
                                    presenter.onSpecialPowerWasActivated(true, (card!!.value as MillitaryCards).shield?.name == "SMOKE_SHIELD")
                                    return
                                }
                            } else if (gameViewModel.playerChosenCard?.value is AgentsCards) {
                                // Agent cards may only target military cards, except ANONYMOUS,
                                // which may target a card of any type.
                                if (card?.value !is MillitaryCards &&
                                    gameViewModel.playerChosenCard?.name != "ANONYMOUS"
                                ) {
                                    return
                                }
                                // The power receives the animation view and the field position
                                // stored when the agent card was selected, and a dead target is
                                // skipped.
                                if (card?.value?.hp!! > 0) {
                                    card?.let {
                                        gameViewModel.playerChosenCard?.specialPower(
                                            it, imageAnim,
                                            gameViewModel.playerFieldClickPosition, PointF(0f, 0f), true
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds a slot. It fills the views when the slot holds a card and otherwise shows an
     * empty-slot look.
     */
    fun setCardInfo(card: CardsPrefarbs?) {
        // Clearing card first means an empty or hidden slot leaves card as null, which onClick
        // treats as a free slot for placement.
        this.card = null
        // A defence card whose shield is active sits on a military card, so its own slot is drawn
        // as empty.
        if(card != null && (card.value as? DefenceCards)?.isShieldActivated != true){
            this.card = card
            showCardInfo(card)
            // A card at exactly 0 hp gets a skull overlay over its image.
            if(card.value.hp == 0){
                imageAnim.visibility = View.VISIBLE
                imageAnim.background = view.context?.getDrawable(R.drawable.scull)
                imageAnim.changeLayoutSize(1)
            }
            addToHoldersList(card.name)
            setCorrectEffect()
            updateShieldInfo()
            updateAgentEffectImage()
            // The card stays dimmed if it matches the current selection, compared by name.
            val alpha = if(gameViewModel.playerChosenCard?.name == card.name) 0.2f else 1f
            this.view.alpha = alpha
        }
        else{
            // The empty-place marker appears only while a hand card is chosen and no field card is
            // selected, which signals that the slot can receive the card.
            if(gameViewModel.playerChosenCard != null
                && PlayerCardsAdapter.currentItemAction != ItemActions.WAS_CARD_CHOSEN_ON_FIELD){
                image.background = view.context?.getDrawable(R.drawable.empty_place)
            }
            else{
                image.background = null
            }
        }
    }

    /**
     * Shows the card image, info button and hp for every card, the attack value only for military
     * cards and the defence icon for defence cards.
     */
    private fun showCardInfo(card: CardsPrefarbs?) {
        image.background = card?.value?.image?.let { view.context?.getDrawable(it) }
        imageBeck.visibility = View.VISIBLE
        infoButton.visibility = View.VISIBLE
        infoButton.changeLayoutSize(2)
        hpLayout.visibility = View.VISIBLE
        textHp.text = card!!.value.hp.toString()
        hpImage.changeLayoutSize(3)
        if(card.value is MillitaryCards) {
            hitLayout.visibility = View.VISIBLE
            textHit.text = when {
                // NECROMANCER shows "?" in place of its damagePoints.
                card.name == "NECROMANCER" -> "?"
                else -> (card.value as MillitaryCards).damagePoints.toString()
            }
            attackImage.changeLayoutSize(3)
        }
        else if(card.value is DefenceCards){
            // For defence cards the hp icon is replaced with the defence image, and no attack
            // layout is shown.
            hpImage.background = view.context.getDrawable(R.drawable.image_defence)
        }
    }
}
