/*
 * Runs the game screen as the view side of the game presenter: presenter callbacks update deck
 * lists and card fields held in viewModelGame and rebuild the adapters. Deck taps and back presses
 * are turned into presenter calls or dialogs. Because that state lives in the view model, onStart
 * re-applies deck visibility, the duel image and the stage text after the view is rebuilt, then
 * wires the listeners again. Both ways out of a game reset the same shared static state on
 * PlayerCardsAdapter and CardsPrefarbs. The end-of-game dialog reads counters from preferences, so
 * preferences must be created in onCreateView first.
 */
package com.norvimex.cardwarschaos.game

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import com.norvimex.cardwarschaos.FINISH_GAME_DIALOG
import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.advertisement.AdvManager
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.clearAllHoldersCardsData
import com.norvimex.cardwarschaos.game.cards.AllCards
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.game.dialogs.FinishGameDialog
import com.norvimex.cardwarschaos.game.dialogs.GameEndedStatisticDialog
import com.norvimex.cardwarschaos.showSnackBarWithText
import com.norvimex.cardwarschaos.storage.GamePreferences

class GameFragment : GameFragmentBinding(), IGame.IGameView {

    /**
     * Set in onCreateView; reading it earlier throws an UninitializedPropertyAccessException.
     */
    override lateinit var preferences: GamePreferences
    private val adv = AdvManager()

    /**
     * One callback for the fragment, registered on each start (after rotation with the new
     * activity), so the finish lambda's isEnabled = false turns off every registration and the
     * forwarded back press leaves the game.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        // Each back press installs a new finish lambda and then opens the dialog, so the lambda
        // reads the stage at the moment the user confirms, not at the moment of the press.
        override fun handleOnBackPressed() {
            FinishGameDialog.lambdaFinishGame = {
                this.isEnabled = false
                PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
                CardsPrefarbs.wasHypnosEffectChecked = false
                CardsPrefarbs.lastNecromancerEffect = AllCards.Effects.NONE
                clearAllHoldersCardsData()
                // Leaving while cards are still being chosen is not counted as a loss
                if (viewModelGame.presenter?.stage == GameInteractorImpl.GameStage.PLAYER_CHOOSING_CARDS ||
                    viewModelGame.presenter?.stage == GameInteractorImpl.GameStage.ENEMY_CHOOSING_CARDS) {
                    // The callback was just disabled, so this forwarded press reaches the next
                    // handler instead of reopening the dialog.
                    requireActivity().onBackPressed()
                }
                else {
                    // The counter is stored before the dialog opens because
                    // showEndGameStatisticDialog reads the counters from preferences; a lose
                    // counter of 4 becomes 5 and the dialog shows 5.
                    preferences.storeLoseCounter(preferences.getLoseCounter() + 1)
                    showEndGameStatisticDialog(false)
                }
            }
            val finishGameDialog = FinishGameDialog()
            // If this manager is null, no dialog is shown and the press is consumed with no
            // effect.
            PlayerCardsAdapter.parentFragment.fragmentManager?.let {
                finishGameDialog.show(it, FINISH_GAME_DIALOG)
            }
            // Re-enabling keeps later back presses intercepted if the dialog is dismissed without
            // finishing.
            this.isEnabled = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Created before the parent inflates the view, so later calls that use preferences find it
        // set.
        preferences = GamePreferences.create(requireContext())
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Restores the hidden decks after recreation once hideDecksImages has set the flag, and
        // repaints the stage text, which is not kept anywhere else.
        if (viewModelGame.isAllDecksAreFull) {
            deckAttackCards.visibility = View.GONE
            deckAgentsCards.visibility = View.GONE
            deckDefenceCards.visibility = View.GONE
            viewModelGame.presenter?.stage?.let { updateStageText(it) }
        }
        setDuelImageVisibility(viewModelGame.isDuelImageVisible)
        // Taps count only while the player is choosing and no card animation is running; choseCard
        // runs in the animation's end callback, so the card is added only after the animation
        // ends.
        deckAttackCardsImage.setOnClickListener {
            if (viewModelGame.presenter?.stage == GameInteractorImpl.GameStage.PLAYER_CHOOSING_CARDS &&
                PlayerCardsAdapter.currentItemAction != PlayerCardsAdapter.ItemActions.ANIMATION_PLAYING) {
                if (viewModelGame.presenter?.isCardsDeckNotLimited(GameInteractorImpl.ATTACK_CARDS_LIST) == true) {
                    GameAnimations.startAnimPlayerTakeCard(deckAttackCards, recyclerViewPlayerCardsList) {
                        viewModelGame.presenter?.choseCard(GameInteractorImpl.ATTACK_CARDS_LIST)
                    }
                }
                else deckAttackCards.showSnackBarWithText(R.string.you_took_max_size_of_attack_cards)
            }
        }
        deckAgentsCardsImage.setOnClickListener {
            if (viewModelGame.presenter?.stage == GameInteractorImpl.GameStage.PLAYER_CHOOSING_CARDS &&
                PlayerCardsAdapter.currentItemAction != PlayerCardsAdapter.ItemActions.ANIMATION_PLAYING) {
                // Unlike attack and defence, the agents deck is also checked for being empty
                // before a card is taken.
                if (viewModelGame.presenter?.isCardsDeckNotLimited(GameInteractorImpl.AGENTS_CARDS_LIST) == true) {
                    if (viewModelGame.presenter?.isDeckNotEmpty(GameInteractorImpl.AGENTS_CARDS_LIST) == true) {
                        GameAnimations.startAnimPlayerTakeCard(deckAgentsCards, recyclerViewPlayerCardsList) {
                            viewModelGame.presenter?.choseCard(GameInteractorImpl.AGENTS_CARDS_LIST)
                        }
                    }
                    else deckAttackCards.showSnackBarWithText(R.string.deck_is_empty)
                }
                else deckAttackCards.showSnackBarWithText(R.string.you_took_max_size_of_such_type_cards)
            }
        }
        deckDefenceCardsImage.setOnClickListener {
            if(viewModelGame.presenter?.stage == GameInteractorImpl.GameStage.PLAYER_CHOOSING_CARDS &&
                PlayerCardsAdapter.currentItemAction != PlayerCardsAdapter.ItemActions.ANIMATION_PLAYING) {
                if (viewModelGame.presenter?.isCardsDeckNotLimited(GameInteractorImpl.DEFENCE_CARDS_LIST) == true) {
                    GameAnimations.startAnimPlayerTakeCard(deckDefenceCards, recyclerViewPlayerCardsList) {
                        viewModelGame.presenter?.choseCard(GameInteractorImpl.DEFENCE_CARDS_LIST)
                    }
                }
                else deckAttackCards.showSnackBarWithText(R.string.you_took_max_size_of_such_type_cards)
            }
        }
        // Tied to this fragment's lifecycle, so the dispatcher drops the registration when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    /**
     * A list copy is kept in the view model so the deck survives recreation, while the adapter is
     * built from the set.
     */
    override fun addCardInPlayerDeck(cardsDeck: Set<CardsPrefarbs>) {
        viewModelGame.playerDeck = cardsDeck.toList()
        setupPlayerCardsAdapter(cardsDeck)
    }

    override fun addCardInEnemyDeck(cardsDeck: Set<CardsPrefarbs>) {
        viewModelGame.enemyDeck = cardsDeck.toList()
        setupEnemyCardsAdapter(cardsDeck)
    }

    override fun hideDecksImages() {
        viewModelGame.isAllDecksAreFull = true
        deckAttackCards.visibility = View.GONE
        deckAgentsCards.visibility = View.GONE
        deckDefenceCards.visibility = View.GONE
    }

    /**
     * Only forwards the card to the presenter, which owns removing it from the player deck.
     */
    override fun updatePlayerCardsAndReset(card: CardsPrefarbs) {
        viewModelGame.presenter?.removeCardFromPlayerDeck(card)
    }

    override fun updateEnemyCardsAndReset(card: CardsPrefarbs) {
        viewModelGame.presenter?.removeCardFromEnemyDeck(card)
    }

    /**
     * Only the two move stages change the label; any other stage leaves the previous text and
     * colour.
     */
    override fun updateStageText(stage: GameInteractorImpl.GameStage) {
        when (stage) {
            GameInteractorImpl.GameStage.ENEMY_MOVE -> {
                stageText.text = stageText.context.getText(R.string.enemy_move)
                stageText.setTextColor(Color.rgb(128, 0, 0))
            }
            GameInteractorImpl.GameStage.PLAYER_MOVE -> {
                stageText.text = stageText.context.getText(R.string.your_move)
                stageText.setTextColor(Color.rgb(0, 128, 0))
            }
            else -> {}
        }
    }

    /**
     * Swaps the two cards between sides, and each card must be in the field it is looked up in.
     * For a player attack with player [A, B], enemy [C, D], card1 = C and card2 = B, the result is
     * player [A, C] and enemy [B, D].
     */
    override fun changeFieldsOfCards(card1: CardsPrefarbs, card2: CardsPrefarbs, isPlayerAttack: Boolean) {
        if (isPlayerAttack) {
            viewModelGame.playerCardsField[viewModelGame.playerCardsField.indexOf(card2)] = card1
            viewModelGame.enemyCardsField[viewModelGame.enemyCardsField.indexOf(card1)] = card2
        }
        else {
            viewModelGame.enemyCardsField[viewModelGame.enemyCardsField.indexOf(card2)] = card1
            viewModelGame.playerCardsField[viewModelGame.playerCardsField.indexOf(card1)] = card2
        }
    }

    /**
     * The ad is requested first, then the dialog's static fields are filled before it is built,
     * because the dialog reads the counters, the result and the exit lambda from those fields.
     */
    override fun showEndGameStatisticDialog(isPlayerWin: Boolean?) {
        adv.showAd(requireContext(), requireActivity())
        GameEndedStatisticDialog.winCounter = preferences.getWinCounter()
        GameEndedStatisticDialog.loseCounter = preferences.getLoseCounter()
        GameEndedStatisticDialog.drawCounter = preferences.getDrawCounter()
        // Pops this screen off the back stack and clears the same shared card state as the
        // back-press exit, so the next game starts clean.
        GameEndedStatisticDialog.lambdaFinishGame = {
            this@GameFragment.fragmentManager?.popBackStack()
            PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
            CardsPrefarbs.wasHypnosEffectChecked = false
            CardsPrefarbs.lastNecromancerEffect = AllCards.Effects.NONE
            clearAllHoldersCardsData()
        }
        // Passed on unchanged, including null.
        GameEndedStatisticDialog.isPlayerWin = isPlayerWin
        val statisticDialog = GameEndedStatisticDialog()
        PlayerCardsAdapter.parentFragment.fragmentManager?.let {
            statisticDialog.show(it, FINISH_GAME_DIALOG)
        }
    }
}
