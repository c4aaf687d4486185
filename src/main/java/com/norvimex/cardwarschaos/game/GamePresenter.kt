/*
 * Coordinates one match between the screen, the game state and the computer opponent: view actions
 * are passed to the game interactor, and the interactor calls back here when cards are chosen,
 * powers fire or the stage changes. When a card is played, the presenter works out whether each
 * side has any card left that can act, and the interactor uses this to set the next stage. Each
 * stage change then runs an end-of-game check, which updates the stored win, loss or draw
 * counters, or hands the move to the enemy AI when the new stage is an enemy stage.
 */
package com.norvimex.cardwarschaos.game

import com.norvimex.cardwarschaos.ai.EnemyAI
import com.norvimex.cardwarschaos.game.GameInteractorImpl.GameStage.ENEMY_MOVE
import com.norvimex.cardwarschaos.game.GameInteractorImpl.GameStage.ENEMY_MOVE_DEFENCE_OR_AGENT
import com.norvimex.cardwarschaos.game.GameInteractorImpl.GameStage.PLAYER_MOVE
import com.norvimex.cardwarschaos.game.GameInteractorImpl.GameStage.PLAYER_MOVE_DEFENCE_OR_AGENT
import com.norvimex.cardwarschaos.game.cards.AgentsCards
import com.norvimex.cardwarschaos.game.cards.AllCards.Effects.BURNING
import com.norvimex.cardwarschaos.game.cards.AllCards.Effects.IN_DUEL
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.game.cards.DefenceCards
import com.norvimex.cardwarschaos.game.cards.MillitaryCards
import com.norvimex.cardwarschaos.getRandomListElement

class GamePresenter(private val view: IGame.IGameView) :
    IGame.IGamePresenter, IGame.IGameEventsFinishListener {

    private val game: IGame.IGameInteractor = GameInteractorImpl()
    /**
     * Gets both the interactor and this presenter, so the AI reads the same game state and acts
     * through the same callbacks as the player's view.
     */
    private val enemyAi = EnemyAI(game, this)

    override val canPlayerChoseCard
        get() = game.stage == PLAYER_MOVE

    override val canEnemyChoseCard
        get() = game.stage == ENEMY_MOVE

    override val canPlayerMakeMove
        get() = game.stage == PLAYER_MOVE || game.stage == PLAYER_MOVE_DEFENCE_OR_AGENT

    /**
     * Counts enemy military cards that are placed, alive and not in a duel; a burning card counts
     * only with more than 1 hp, so a burning card at 1 hp is left out.
     */
    private val hasActiveAttackCardsEnemy
        get() = game.enemysCards.any {
            it.value is MillitaryCards && it.value.isCardActive
                    && it.value.hp > 0
                    && it.value.effect != IN_DUEL
                    && (it.value.shortEffect != BURNING || it.value.shortEffect == BURNING && it.value.hp > 1)
        }

    /**
     * True when any placed military card on either side sits at 0 hp; it is passed to each card's
     * move check as the "dead cards exist" flag.
     */
    private val hasDeadCardsOnFields
        get() = game.allCardsList.any {
            it.value is MillitaryCards && it.value.isCardActive && it.value.hp == 0
        }


    private val hasActiveAttackCardsPlayer
        get() = game.playersCards.any {
            it.value is MillitaryCards && it.value.isCardActive
                    && it.value.hp > 0
                    && it.value.effect != IN_DUEL
                    && (it.value.shortEffect != BURNING || it.value.shortEffect == BURNING && it.value.hp > 1)
        }

    /**
     * Unlike the attack flags above, ignores burning but also requires that the card has no
     * shield.
     */
    private val hasActiveAttackCardsPlayerWithoutShield
        get() = game.playersCards.any {
            it.value is MillitaryCards && it.value.isCardActive && it.value.hp > 0 && (it.value as MillitaryCards).shield == null
                    && it.value.effect != IN_DUEL
        }

    private val hasActiveAttackCardsEnemyWithoutShield
        get() = game.enemysCards.any {
            it.value is MillitaryCards && it.value.isCardActive && it.value.hp > 0 && (it.value as MillitaryCards).shield == null
                    && it.value.effect != IN_DUEL
        }

    private val hasActiveAgentCardsPlayer
        get() = game.playersCards.any {
            it.value is AgentsCards && it.value.isCardActive
                    && it.value.hp > 0
                    && (it.value.shortEffect != BURNING || it.value.shortEffect == BURNING && it.value.hp > 1)
        }

    private val hasActiveAgentCardsEnemy
        get() = game.enemysCards.any {
            it.value is AgentsCards && it.value.isCardActive
                    && it.value.hp > 0
                    && (it.value.shortEffect != BURNING || it.value.shortEffect == BURNING && it.value.hp > 1)
        }

    /**
     * Unlike hasDeadCardsOnFields and maxDamageOfDeadCard, this list does not require the card to
     * be active.
     */
    override val allDeadMilitaryCardsList
        get() = game.allCardsList.filter {
            it.value is MillitaryCards && it.value.hp == 0
        }

    override fun choseCard(listType: String) {
        game.choseCard(listType, this)
    }

    /**
     * The first flag is the mover's own "no move left" result and the second is the other side's.
     * The view then redraws the hand from the cards not yet placed.
     */
    override fun removeCardFromPlayerDeck(card: CardsPrefarbs) {
        game.setCorrectStageWhenMoved(
            card,
            canNotAnyCardMakeMove(
                true,
                hasActiveAttackCardsEnemy,
                hasDeadCardsOnFields,
                hasActiveAttackCardsPlayer,
                hasActiveAgentCardsPlayer,
                hasActiveAgentCardsEnemy
            ),
            canNotAnyCardMakeMove(
                false,
                hasActiveAttackCardsPlayer,
                hasDeadCardsOnFields,
                hasActiveAttackCardsEnemy,
                hasActiveAgentCardsEnemy,
                hasActiveAgentCardsPlayer
            ),
            true,
            this
        )
        view.addCardInPlayerDeck(getOnlyNotActiveCards(true))
    }

    /**
     * Mirror of removeCardFromPlayerDeck: the enemy's result goes first, the player's second, and
     * the false flag marks an enemy move.
     */
    override fun removeCardFromEnemyDeck(card: CardsPrefarbs) {
        game.setCorrectStageWhenMoved(
            card,
            canNotAnyCardMakeMove(
                false,
                hasActiveAttackCardsPlayer,
                hasDeadCardsOnFields,
                hasActiveAttackCardsEnemy,
                hasActiveAgentCardsEnemy,
                hasActiveAgentCardsPlayer
            ),
            canNotAnyCardMakeMove(
                true,
                hasActiveAttackCardsEnemy,
                hasDeadCardsOnFields,
                hasActiveAttackCardsPlayer,
                hasActiveAgentCardsPlayer,
                hasActiveAgentCardsEnemy
            ),
            false,
            this
        )
        view.addCardInEnemyDeck(getOnlyNotActiveCards(false))
    }

    override fun onCardChosenByPlayer() {
        view.addCardInPlayerDeck(game.playersCards)
        // The enemy takes its card only after the player has taken one, so during card choosing
        // the two sides alternate.
        enemyAi.takeCard()
    }

    override fun onCardChosenByEnemy() {
        view.addCardInEnemyDeck(game.enemysCards)
    }

    override fun onAllDecksAreFull() {
        view.hideDecksImages()
    }

    override fun onSpecialPowerWasActivated(
        wasSpecialPowerActivatedByPlayer: Boolean,
        isSmokeShieldMove: Boolean
    ) {
        // Here the player's result is always first and the enemy's second, whoever activated the
        // power; the side is given only by wasSpecialPowerActivatedByPlayer.
        game.setCorrectStageWhenSpecialPowerActivated(
            canNotAnyCardMakeMove(
                true,
                hasActiveAttackCardsEnemy,
                hasDeadCardsOnFields,
                hasActiveAttackCardsPlayer,
                hasActiveAgentCardsPlayer,
                hasActiveAgentCardsEnemy
            ),
            canNotAnyCardMakeMove(
                false,
                hasActiveAttackCardsPlayer,
                hasDeadCardsOnFields,
                hasActiveAttackCardsEnemy,
                hasActiveAgentCardsEnemy,
                hasActiveAgentCardsPlayer
            ),
            wasSpecialPowerActivatedByPlayer,
            isSmokeShieldMove,
            this
        )
    }

    /**
     * Only the player's cards are counted. Military cards are capped at 5. Defence and agent cards
     * share a cap of 3 combined, and within it there are at most 2 defence and at most 3 agents.
     * Example: 1 defence and 1 agent make 2 combined, so another defence is allowed (1 < 2 and 2 <
     * 3); 2 agents and 1 defence make 3, so neither is allowed. Any list type other than attack or
     * defence is checked as the agents list.
     */
    override fun isCardsDeckNotLimited(listType: String): Boolean {
        val otherCardsCount =
            game.playersCards.filter { it.value is DefenceCards || it.value is AgentsCards }.size
        if (listType == GameInteractorImpl.ATTACK_CARDS_LIST) {
            if (game.playersCards.filter { it.value is MillitaryCards }.size < 5) {
                return true
            }
        } else if (listType == GameInteractorImpl.DEFENCE_CARDS_LIST) {
            if (game.playersCards.filter { it.value is DefenceCards }.size < 2 && otherCardsCount < 3) {
                return true
            }
        } else {
            if (game.playersCards.filter { it.value is AgentsCards }.size < 3 && otherCardsCount < 3) {
                return true
            }
        }
        return false
    }

    override fun isDeckNotEmpty(listType: String): Boolean {
        // Only the agents list can report true; any other list type returns false.
        if (listType == GameInteractorImpl.AGENTS_CARDS_LIST) {
            return game.agentsCardsList.isNotEmpty()
        }
        return false
    }

    override fun isCardsInOneTeam(card1: CardsPrefarbs, card2: CardsPrefarbs): Boolean {
        return game.playersCards.contains(card1) && game.playersCards.contains(card2)
                || game.enemysCards.contains(card1) && game.enemysCards.contains(card2)
    }

    override fun isEnemyMove(card: CardsPrefarbs) = game.enemysCards.contains(card)

    /**
     * Candidates come from both sides: placed, alive, not in a duel, not a defence card, and named
     * neither like previousCard nor like attackedCardName.
     */
    override fun getRandomActiveCard(
        previousCard: CardsPrefarbs,
        attackedCardName: String
    ): CardsPrefarbs {
        val list = game.playersCards.filter {
            it.value.isCardActive
                    && it.value.hp > 0
                    && it.value.effect != IN_DUEL
                    && it.value !is DefenceCards
                    && it.name != previousCard.name
                    && it.name != attackedCardName
        }
        val enemyList = game.enemysCards.filter {
            it.value.isCardActive
                    && it.value.hp > 0
                    && it.value.effect != IN_DUEL
                    && it.value !is DefenceCards
                    && it.name != previousCard.name
                    && it.name != attackedCardName
        }
        // When getRandomListElement gives null, previousCard itself is returned.
        return getRandomListElement(list, enemyList) ?: previousCard
    }

    /**
     * Set once the end of the game is counted, so a move that reports its end again counts nothing
     * and the computer makes no further move.
     */
    override var isGameFinished = false
        private set

    override fun onGameStageChanged(isGameStageMove: Boolean) {
        if (isGameFinished) return
        if (isGameStageMove) {
            // A draw is checked first, so when both sides lose their last living military card in
            // the same move, the game counts a draw rather than a loss or a win.
            if (game.playersCards.filter { it.value.hp > 0 && it.value is MillitaryCards }
                    .isEmpty() && game.enemysCards.filter { it.value.hp > 0 && it.value is MillitaryCards }.isEmpty()
            ) {
                isGameFinished = true
                // Each counter is read and written back one higher; isGameFinished is set first,
                // so a repeated report cannot count the same game twice.
                view.preferences.storeDrawCounter(view.preferences.getDrawCounter() + 1)
                view.showEndGameStatisticDialog(null)
            } else {
                if (game.playersCards.filter { it.value.hp > 0 && it.value is MillitaryCards }
                        .isEmpty()) {
                    isGameFinished = true
                    view.preferences.storeLoseCounter(view.preferences.getLoseCounter() + 1)
                    view.showEndGameStatisticDialog(false)
                } else {
                    if (game.enemysCards.filter { it.value.hp > 0 && it.value is MillitaryCards }
                            .isEmpty()) {
                        isGameFinished = true
                        view.preferences.storeWinCounter(view.preferences.getWinCounter() + 1)
                        view.showEndGameStatisticDialog(true)
                    } else {
                        // The AI is started only here, after the end check, so it never moves once
                        // either side has lost all living military cards.
                        view.updateStageText(game.stage)
                        if (game.stage == ENEMY_MOVE || game.stage == ENEMY_MOVE_DEFENCE_OR_AGENT) {
                            doMoveAI()
                        }
                    }
                }
            }
        } else {
            // A stage change that is not a move only updates the label; it checks no end and
            // triggers no AI move.
            view.updateStageText(game.stage)
        }
    }


    override fun saveMoveInfoForAI(cardName: String) {
        enemyAi.saveMoveInfo(cardName)
    }

    override fun clearMoveInfoForAI() {
        enemyAi.clearMoveInfo()
    }

    override fun doMoveAI() {
        enemyAi.makeMove()
    }

    override fun removeCardFromMinedListForAI(cardName: String, secondCardName: String?) {
        enemyAi.removeCardFromMinedList(cardName, secondCardName)
    }

    override val stage: GameInteractorImpl.GameStage get() {
        return game.stage
    }

    override fun changeTeamsOfCards(
        card1: CardsPrefarbs,
        card2: CardsPrefarbs,
        isPlayerAttack: Boolean
    ) {
        // Swaps the owners of the two cards: on a player attack card1 joins the player and card2
        // joins the enemy, otherwise the reverse, and the view then moves both cards between the
        // fields.
        if (isPlayerAttack) {
            game.playersCards.add(card1)
            game.enemysCards.remove(card1)

            game.enemysCards.add(card2)
            game.playersCards.remove(card2)
        } else {
            game.enemysCards.add(card1)
            game.playersCards.remove(card1)

            game.playersCards.add(card2)
            game.enemysCards.remove(card2)
        }
        view.changeFieldsOfCards(card1, card2, isPlayerAttack)
    }

    /**
     * Returns the highest damagePoints among placed military cards at 0 hp, or 0 when there are
     * none. Example: dead cards with 3 and 7 damage give 7.
     */
    override val maxDamageOfDeadCard: Int get() {
        val deadCardsList =
            game.allCardsList.filter { it.value is MillitaryCards && it.value.isCardActive && it.value.hp == 0 }
        if (deadCardsList.isNotEmpty()) {
            return (deadCardsList.sortedByDescending { (it.value as MillitaryCards).damagePoints }
                .first().value as MillitaryCards).damagePoints
        }
        return 0
    }

    /**
     * Cards of one side that are not yet active, returned as a set for the view to show as that
     * side's hand.
     */
    private fun getOnlyNotActiveCards(isPlayer: Boolean): Set<CardsPrefarbs> {
        return (if (isPlayer) {
            game.playersCards.filter { !it.value.isCardActive }
        } else {
            game.enemysCards.filter { !it.value.isCardActive }
        }).toSet()
    }

    /**
     * Returns true when the side has no placed living card, or when none of its placed living
     * cards reports a possible move. The map is used only to walk the cards: the first card that
     * can move returns false at once. The without-shield flag is picked for the side itself, while
     * the other flags come from the caller in the side's own order.
     */
    private fun canNotAnyCardMakeMove(
        isPlayer: Boolean,
        hasOppositeActiveCards: Boolean,
        hasDeadCardsOnFields: Boolean,
        hasMyActiveCards: Boolean,
        hasCardsToBuff: Boolean,
        hasCardsToDebuff: Boolean
    ): Boolean {
        val ownCards =
            (if (isPlayer) game.playersCards else game.enemysCards).filter { it.value.isCardActive && it.value.hp > 0 }
        if (ownCards.isEmpty()) {
            return true
        }
        ownCards.map {
            if (it.canCardMakeMove(
                    hasOppositeActiveCards,
                    hasDeadCardsOnFields,
                    hasMyActiveCards,
                    if (isPlayer) hasActiveAttackCardsPlayerWithoutShield else hasActiveAttackCardsEnemyWithoutShield,
                    hasCardsToBuff,
                    hasCardsToDebuff
                )
            ) {
                return false
            }
        }
        return true
    }
}
