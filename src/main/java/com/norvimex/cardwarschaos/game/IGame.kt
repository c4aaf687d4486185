package com.norvimex.cardwarschaos.game

import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.storage.GamePreferences

/**
 * Abstraction description of Game MVP architecture
 */
interface IGame {
    interface IGameView {

        var preferences: GamePreferences

        fun updatePlayerCardsAndReset(card: CardsPrefarbs)

        fun updateEnemyCardsAndReset(card: CardsPrefarbs)

        fun hideDecksImages()

        fun changeFieldsOfCards(card1: CardsPrefarbs, card2: CardsPrefarbs, isPlayerAttack: Boolean)

        /**
         * Cards arrive as a Set, so equal cards appear once.
         */
        fun addCardInPlayerDeck(cardsDeck: Set<CardsPrefarbs>)

        fun addCardInEnemyDeck(cardsDeck: Set<CardsPrefarbs>)

        fun updateStageText(stage: GameInteractorImpl.GameStage)

        fun showEndGameStatisticDialog(isPlayerWin: Boolean?)
    }

    /**
     * Callbacks the interactor uses to report that a choice or stage change has finished.
     */
    interface IGameEventsFinishListener {
        fun onCardChosenByPlayer()

        fun onCardChosenByEnemy()

        fun onGameStageChanged(isGameStageMove: Boolean)

        fun onAllDecksAreFull()
    }


    interface IGameInteractor {
        /**
         * Both decks are Sets, so a deck cannot hold the same card twice.
         */
        val playersCards: MutableSet<CardsPrefarbs>     // player's cards in Deck

        val enemysCards: MutableSet<CardsPrefarbs>      // enemy's cards in Deck

        val defenceCardsList: List<CardsPrefarbs>    // Defence cards

        val militaryCardsList: List<CardsPrefarbs>    // Military cards

        val agentsCardsList: List<CardsPrefarbs>     // Agents cards

        val allCardsList: List<CardsPrefarbs>      // all cards in the Game

        var stage: GameInteractorImpl.GameStage                    // which stage of game is now

        /**
         * listType selects which deck the card is drawn from.
         */
        fun choseCard(listType: String, listener: IGameEventsFinishListener)

        // set correct Game Stage (move by Player, move by Enemy, special power) if Player activated any special power
        fun setCorrectStageWhenSpecialPowerActivated(
            canNotAnyPlayerCardMakeMove: Boolean,
            canNotAnyEnemyCardMakeMove: Boolean,
            wasPlayerMoved: Boolean,
            isSmokeShieldMove: Boolean,
            listener: IGameEventsFinishListener
        )

        // set correct Game Stage (move by Player, move by Enemy, special power) if Player made some card move
        fun setCorrectStageWhenMoved(
            card: CardsPrefarbs,
            canNotAnyCardMakeMove: Boolean,
            canNotAnyEnemyCardMakeMove: Boolean,
            wasPlayerMoved: Boolean,
            listener: IGameEventsFinishListener
        )

    }

    /**
     * GameViewModel creates a single instance of this and keeps it.
     */
    interface IGamePresenter {
        val stage: GameInteractorImpl.GameStage    // which Stage the Game is currently

        fun choseCard(listType: String)         // player chose his card

        // player activated any special power and depends of it choose correct game Stage
        fun onSpecialPowerWasActivated(
            wasSpecialPowerActivatedByPlayer: Boolean,
            isSmokeShieldMove: Boolean = false
        )

        fun changeTeamsOfCards(card1: CardsPrefarbs, card2: CardsPrefarbs, isPlayerAttack: Boolean)

        fun isCardsInOneTeam(card1: CardsPrefarbs, card2: CardsPrefarbs): Boolean

        /**
         * listType is the same deck selector passed to choseCard.
         */
        fun isDeckNotEmpty(listType: String): Boolean

        fun isCardsDeckNotLimited(listType: String): Boolean

        fun isEnemyMove(card: CardsPrefarbs): Boolean

        val canPlayerMakeMove: Boolean

        /**
         * Returns null when no active card can be chosen.
         */
        fun getRandomActiveCard(previousCard: CardsPrefarbs, attackedCardName: String): CardsPrefarbs?

        val canEnemyChoseCard: Boolean

        val canPlayerChoseCard: Boolean

        fun removeCardFromPlayerDeck(card: CardsPrefarbs)

        fun removeCardFromEnemyDeck(card: CardsPrefarbs)

        val allDeadMilitaryCardsList: List<CardsPrefarbs>

        val maxDamageOfDeadCard: Int

        /**
         * Records the chosen card name for the AI's next move; clearMoveInfoForAI discards it.
         */
        fun saveMoveInfoForAI(cardName: String)

        // remove card (and optionally a second one) from the list of reachable cards for AI
        fun removeCardFromMinedListForAI(cardName: String, secondCardName: String? = null)

        // remove all reserved cards for AI move
        fun clearMoveInfoForAI()

        fun doMoveAI()

        val isGameFinished: Boolean
    }
}
