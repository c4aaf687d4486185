package com.norvimex.cardwarschaos.game

import android.graphics.PointF
import android.view.View
import androidx.lifecycle.ViewModel
import com.norvimex.cardwarschaos.game.adapters.updateHoldersInfo
import com.norvimex.cardwarschaos.game.cards.AllCards
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.game.cards.DefenceCards
import com.norvimex.cardwarschaos.game.cards.MillitaryCards
import com.norvimex.cardwarschaos.moveElementToPosition

/** Model by MVVM pattern. Keep data of the game and use presenter by MVP pattern */
class GameViewModel : ViewModel() {

    /** Presenter by MVP pattern */
    var presenter: IGame.IGamePresenter? = null
        private set

    /**
     * A presenter is created only on the first call. Later calls, even with a different view, keep
     * the presenter bound to the first view.
     */
    fun setPresenter(view: IGame.IGameView) {
        if (presenter == null)
            presenter = GamePresenter(view)
    }

    // Player's and enemy's Decks
    var playerDeck = listOf<CardsPrefarbs>()
    var enemyDeck = listOf<CardsPrefarbs>()

    // Player's and enemy's Fields - cards placed on the Field
    val playerCardsField = arrayOf<CardsPrefarbs?>(null, null, null, null, null, null, null, null)
    /**
     * Each field has eight slots. The duel slot is index 0 on the player's field and index 4 on
     * the enemy's.
     */
    val enemyCardsField = arrayOf<CardsPrefarbs?>(null, null, null, null, null, null, null, null)

    var isDuelImageVisible: Boolean = false         // is Duel image visible on screen

    // Temporal card and its view that Player have chosen
    var playerChosenCard: CardsPrefarbs? = null
    var playerChosenView: View? = null

    // Player decks canvas position
    lateinit var playerDeckCLickPosition: PointF

    // Player field canvas position
    lateinit var playerFieldClickPosition: PointF

    var isAllDecksAreFull = false


    /**
     * Change cards position in card's array for the duel
     */
    fun changeCardsPositionsForDuel(card1: CardsPrefarbs, card2: CardsPrefarbs) {
        // Only card1 is checked. If it is not on the player's field, card2 is taken as the
        // player's card and card1 as the enemy's.
        if (playerCardsField.contains(card1)) {
            // insert Player's card in the 0 position, Enemy card in the 4 position
            playerCardsField.moveElementToPosition(card1, 0)
            enemyCardsField.moveElementToPosition(card2, 4)
        } else {
            // insert Player's card in the 0 position, Enemy card in the 4 position
            playerCardsField.moveElementToPosition(card2, 0)
            enemyCardsField.moveElementToPosition(card1, 4)
        }
    }

    /**
     * Add card in the players field at chosen position and move card to another position if something was there
     *
     * @param position - position in the [playerCardsField] where card should be placed
     * @param isPlayerCardsList - card to be placed in player or enemy list
     */
    fun addCardInListOnPosition(position: Int, card: CardsPrefarbs, isPlayerCardsList: Boolean) {
        val cardsArray = if (isPlayerCardsList) playerCardsField else enemyCardsField

        // if field in chosen position is not empty, try to find position which is empty and move card there
        if (cardsArray[position] != null) {
            // The displaced card goes to the lowest-index empty slot. At least one slot must be
            // null when the chosen position is occupied, since indexOfFirst gives -1 when none is.
            cardsArray[cardsArray.indexOfFirst { it == null }] = cardsArray[position]
        }
        cardsArray[position] = card
    }

    /**
     * The field is the player's if it holds the card, otherwise the enemy's. Returns true if the
     * player's field was hidden, false if the enemy's, and null if fewer than two cards there can
     * be hidden.
     */
    fun hideAllCardsWhereCardInList(card: CardsPrefarbs, isEnemyMove: Boolean): Boolean? {
        var isPlayerMove = false
        val cardsList = if (playerCardsField.contains(card)) {
            isPlayerMove = true
            playerCardsField
        } else {
            enemyCardsField
        }

        return if (canHideAllCardsInList(cardsList)) {
            // Shuffling comes before placing the duel card, so the duel card still ends up on its
            // duel slot.
            cardsList.shuffle()                         // Mix all cards in list with Agent

            // first living card at duel goes to the duel position of its field
            val duelCards = cardsList.filter { it?.value?.effect == AllCards.Effects.IN_DUEL && it.value.hp > 0 }
            if (duelCards.isNotEmpty()) {
                if (isPlayerMove)
                    playerCardsField.moveElementToPosition(duelCards[0], 0)
                else
                    enemyCardsField.moveElementToPosition(duelCards[0], 4)
            }

            // hide all cards except anonymous in cards list
            cardsList.forEach {
                // Anonymous, Artillery, cards in a duel, dead cards and defence cards with an
                // active shield are never hidden. enemyHideEffect records whose move did the
                // hiding.
                if (it != null && it.name != "ANONYMOUS" && it.value.effect != AllCards.Effects.IN_DUEL && it.name != "ARTILLERY" && it.value.hp > 0 &&
                        !(it.value is DefenceCards && (it.value as DefenceCards).isShieldActivated)) {
                    it.value.agentEffect.isHidedByAnonymous = true
                    it.value.agentEffect.isEnemyHideEffect = isEnemyMove
                }
            }
            isPlayerMove
        } else
            null
    }

    /**
     * At least two hideable cards are needed; a single eligible card gives false. This uses the
     * same exclusions as the hiding loop.
     */
    private fun canHideAllCardsInList(list: Array<CardsPrefarbs?>): Boolean {
        return list
                .filterNotNull()
                .filter {
                    it.name != "ANONYMOUS" && it.name != "ARTILLERY" &&
                            it.value.effect != AllCards.Effects.IN_DUEL &&
                            !(it.value is DefenceCards && (it.value as DefenceCards).isShieldActivated) &&
                            it.value.hp > 0
                }.size > 1
    }

    fun canHideAllCards(): Boolean {
        // True only when no card on either field is currently hidden.
        return playerCardsField.all { it?.value?.agentEffect?.isHidedByAnonymous != true } && enemyCardsField.all { it?.value?.agentEffect?.isHidedByAnonymous != true }
    }

    /**
     * Anonymous can make move only if no card is hidden yet and any field has more than one card that can be hidden
     */
    fun canAnonymousMakeMove(): Boolean {
        return canHideAllCards() && (canHideAllCardsInList(enemyCardsField) || canHideAllCardsInList(playerCardsField))
    }

    /**
     * Get list where card was placed and reset the Anonymous effect there if only one card in the list is still hidden
     */
    fun resetAllAnonymousEffectsIfNeed(card: CardsPrefarbs) {
        val cardsList = if (playerCardsField.contains(card)) playerCardsField else enemyCardsField
        // Hidden cards are counted only on the field that holds the card.
        val hidedCards = cardsList.filterNotNull().filter { it.value.agentEffect.isHidedByAnonymous }
        // Once a single hidden card remains, it is revealed and its holder refreshed.
        if (hidedCards.size == 1) {
            cardsList.forEach {
                if (it?.value?.agentEffect?.isHidedByAnonymous == true) {
                    it.value.agentEffect.isHidedByAnonymous = false
                    updateHoldersInfo(it.name)
                }
            }
        }
    }

    /**
     * Clears the hidden flag on both fields and refreshes the holder of each card that changed.
     */
    fun resetAnonymousEffectInAllCardsInList() {
        playerCardsField.forEach {
            if (it?.value?.agentEffect?.isHidedByAnonymous == true) {
                it.value.agentEffect.isHidedByAnonymous = false
                updateHoldersInfo(it.name)
            }
        }
        enemyCardsField.forEach {
            if (it?.value?.agentEffect?.isHidedByAnonymous == true) {
                it.value.agentEffect.isHidedByAnonymous = false
                updateHoldersInfo(it.name)
            }
        }
    }

    /**
     * Simple agent can make move only against opposite living military cards that are not at duel, except Artillery
     */
    fun canSimpleAgentMakeMoveOnEnemyField(card: CardsPrefarbs): Boolean {
        // Targets are searched on the field opposite the one holding the card.
        val cardsList = if (playerCardsField.contains(card)) enemyCardsField else playerCardsField
        return cardsList.filterNotNull().filter {
            it.value is MillitaryCards && it.value.hp > 0 &&
                    it.value.effect != AllCards.Effects.IN_DUEL && it.name != "ARTILLERY"
        }.isNotEmpty()
    }

    /**
     * Thief can make move only if both fields have a card that can be stolen
     */
    val canStoleSomeCard: Boolean
        get() {
            // A Thief, Artillery, cards in a duel, shielded defence cards and dead cards cannot be
            // stolen. The same filter appears in getCardsThatCanBeChanged.
            val playerReachableCards = playerCardsField.filterNotNull().filter {
                it.name != "THIEF" &&
                        it.name != "ARTILLERY" && it.value.effect != AllCards.Effects.IN_DUEL &&
                        !(it.value is DefenceCards && (it.value as DefenceCards).isShieldActivated) &&
                        it.value.hp > 0
            }

            // The enemy list is built only when the player has a reachable card.
            var enemyReachableCards: List<CardsPrefarbs>? = null
            if (playerReachableCards.isNotEmpty()) {
                enemyReachableCards = enemyCardsField.filterNotNull().filter {
                    it.name != "THIEF" &&
                            it.name != "ARTILLERY" && it.value.effect != AllCards.Effects.IN_DUEL &&
                            !(it.value is DefenceCards && (it.value as DefenceCards).isShieldActivated) &&
                            it.value.hp > 0
                }
            }
            // Because && short-circuits, the !! is reached only after the enemy list was assigned.
            return playerReachableCards.isNotEmpty() && enemyReachableCards!!.isNotEmpty()
        }

    /**
     * Candidates come from the field opposite the one holding the card, using the same exclusions
     * as canStoleSomeCard.
     */
    fun getCardsThatCanBeChanged(card: CardsPrefarbs): List<CardsPrefarbs> {
        val cardsList = if (playerCardsField.contains(card)) enemyCardsField else playerCardsField
        return cardsList.filterNotNull().filter {
            it.name != "THIEF" &&
                    it.name != "ARTILLERY" && it.value.effect != AllCards.Effects.IN_DUEL &&
                    !(it.value is DefenceCards && (it.value as DefenceCards).isShieldActivated) &&
                    it.value.hp > 0
        }
    }

}
