/*
 * Runs the turn logic of a two-sided card game. At the start, card prefabs are sorted into attack,
 * agent and defence pools. choseCard then deals random cards from those pools, alternately, into
 * the player and enemy sets. The two setCorrectStage methods pick the next stage after a card move
 * or a special power. All methods share the mutable stage field and the card collections, so
 * callers must drive them in stage order. Each method reports through the listener it is given and
 * ends with onGameStageChanged, passing false during dealing and true afterwards.
 */
package com.norvimex.cardwarschaos.game

import com.norvimex.cardwarschaos.game.adapters.onMovingEnded
import com.norvimex.cardwarschaos.game.cards.AgentsCards
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.game.cards.DefenceCards
import com.norvimex.cardwarschaos.game.cards.MillitaryCards

class GameInteractorImpl : IGame.IGameInteractor {
    override var stage: GameStage = GameStage.PLAYER_CHOOSING_CARDS

    companion object {
        const val ATTACK_CARDS_LIST = "attack_cards_list"
        const val AGENTS_CARDS_LIST = "agents_cards_list"
        const val DEFENCE_CARDS_LIST = "defence_cards_list"
    }

    /**
     * Holds every CardsPrefarbs entry; init sorts them into the three pools below, and a card
     * whose value matches none of the three types lands in no pool.
     */
    override val allCardsList: MutableList<CardsPrefarbs> = CardsPrefarbs.values().toMutableList()
    override val militaryCardsList: MutableList<CardsPrefarbs> = mutableListOf()
    override val agentsCardsList: MutableList<CardsPrefarbs> = mutableListOf()
    override val defenceCardsList: MutableList<CardsPrefarbs> = mutableListOf()
    /**
     * Sets, so a card can sit in a hand only once; choseCard compares both sizes against 8 to end
     * dealing.
     */
    override val playersCards: MutableSet<CardsPrefarbs> = mutableSetOf()
    override val enemysCards: MutableSet<CardsPrefarbs> = mutableSetOf()

    init {
       // map is used only for the side effect of updateValue on each card, and its result list is
       // dropped; it runs before the sort below, which reads card.value.
       allCardsList.map { it.updateValue() }
        allCardsList.forEach { card ->
            when(card.value){
                is MillitaryCards ->{
                    militaryCardsList.add(card)
                }
                is AgentsCards ->{
                    agentsCardsList.add(card)
                }
                is DefenceCards ->{
                    defenceCardsList.add(card)
                }
            }
        }
    }

    /**Moves a random card from the chosen list into the set of the side that is choosing now and switches the stage; once both sets hold 8 cards the moving stage begins.*/
    override fun choseCard(listType: String, listener: IGame.IGameEventsFinishListener) {
        if(stage == GameStage.PLAYER_CHOOSING_CARDS){
            // A listType other than the three constants moves no card, yet the listener call and
            // the stage switch below still run.
            when(listType){
                ATTACK_CARDS_LIST ->{
                    // Picks a random index by shuffling the whole index range; an empty pool makes
                    // first() throw NoSuchElementException, here and in every branch below.
                    val rand =(0 until militaryCardsList.size).shuffled().first()
                    val card = militaryCardsList[rand]
                    playersCards.add(card)
                    militaryCardsList.remove(card)
                }
                AGENTS_CARDS_LIST ->{
                    val rand =(0 until agentsCardsList.size).shuffled().first()
                    val card = agentsCardsList[rand]
                    playersCards.add(card)
                    agentsCardsList.remove(card)
                }
                DEFENCE_CARDS_LIST ->{
                    val rand =(0 until defenceCardsList.size).shuffled().first()
                    val card = defenceCardsList[rand]
                    playersCards.add(card)
                    defenceCardsList.remove(card)
                }
            }
            listener.onCardChosenByPlayer()
            // When the player's pick fills both sets, onAllDecksAreFull fires and the enemy moves
            // first; otherwise the enemy chooses next.
            stage = if(enemysCards.size == 8 && playersCards.size == 8) {
                listener.onAllDecksAreFull()
                GameStage.ENEMY_MOVE}
            else GameStage.ENEMY_CHOOSING_CARDS
        }else if(stage == GameStage.ENEMY_CHOOSING_CARDS){
            when(listType){
                ATTACK_CARDS_LIST ->{
                    val rand =(0 until militaryCardsList.size).shuffled().first()
                    val card = militaryCardsList[rand]
                    enemysCards.add(card)
                    militaryCardsList.remove(card)
                }
                AGENTS_CARDS_LIST ->{
                    val rand =(0 until agentsCardsList.size).shuffled().first()
                    val card = agentsCardsList[rand]
                    enemysCards.add(card)
                    agentsCardsList.remove(card)
                }
                DEFENCE_CARDS_LIST ->{
                    val rand =(0 until defenceCardsList.size).shuffled().first()
                    val card = defenceCardsList[rand]
                    enemysCards.add(card)
                    defenceCardsList.remove(card)
                }
            }
            listener.onCardChosenByEnemy()
            // The side picking the last card hands the first move to the other: with the player
            // starting and turns alternating, the enemy's 8th card is the sixteenth pick, so play
            // opens with PLAYER_MOVE.
            stage = if(enemysCards.size == 8 && playersCards.size == 8) {
                listener.onAllDecksAreFull()
                GameStage.PLAYER_MOVE
            }
            else GameStage.PLAYER_CHOOSING_CARDS
        }
        // Called with false on every call, even when stage is outside both choosing stages and
        // nothing above ran.
        listener.onGameStageChanged(false)
    }

    /**
     * Picks the stage after a card moved. An attack card always ends the mover's step through
     * onMovingEnded. A defence or agent card ends it only when canNotAnyCardMakeMove is set;
     * otherwise the same side gets a *_MOVE_DEFENCE_OR_AGENT follow-up without onMovingEnded. The
     * mover keeps the turn only when canNotAnyEnemyCardMakeMove is set and the other side has no
     * inactive card with hp left.
     */
    override fun setCorrectStageWhenMoved(card: CardsPrefarbs,
                                          canNotAnyCardMakeMove: Boolean,
                                          canNotAnyEnemyCardMakeMove: Boolean,
                                          wasPlayerMoved: Boolean,
                                          listener: IGame.IGameEventsFinishListener) {
        // Cards with hp left that the side which did not move could still put on its field; read
        // after onMovingEnded, whose delegates run first.
        fun hasDisabledCardsOnOtherSide() = (if(wasPlayerMoved) enemysCards else playersCards).any { !it.value.isCardActive && it.value.hp > 0 }
        stage =if(wasPlayerMoved){
            //player moving an attack card
            if(card.value is MillitaryCards){

                // onMovingEnded gets false after a player move and true after an enemy move.
                onMovingEnded(false)
                // As after a special power, the player keeps the turn when the enemy can neither
                // move nor put a card.
                if(canNotAnyEnemyCardMakeMove && !hasDisabledCardsOnOtherSide()){
                    GameStage.PLAYER_MOVE
                }else GameStage.ENEMY_MOVE
                //player moving a defence ot agent card
            }else if(canNotAnyCardMakeMove){
                onMovingEnded(false)
                // An agent card always passes the turn here, even when the enemy cannot move.
                if((card.value is DefenceCards && canNotAnyEnemyCardMakeMove)){
                    // If no enemy card is inactive with hp left, the player moves again.
                    if(!hasDisabledCardsOnOtherSide()){
                        GameStage.PLAYER_MOVE }
                    else GameStage.ENEMY_MOVE
                }else GameStage.ENEMY_MOVE

            }else GameStage.PLAYER_MOVE_DEFENCE_OR_AGENT
        }else{
            // The enemy branch uses the same flag tests as the player branch, with the player's
            // set as the other side and the resulting stages swapped.
            if(card.value is MillitaryCards){
                onMovingEnded(true)
                if(canNotAnyEnemyCardMakeMove && !hasDisabledCardsOnOtherSide()){
                    GameStage.ENEMY_MOVE
                }else GameStage.PLAYER_MOVE
            }else if(canNotAnyCardMakeMove){
                onMovingEnded(true)
                if(card.value is DefenceCards && canNotAnyEnemyCardMakeMove){
                    if(!hasDisabledCardsOnOtherSide()){
                        GameStage.ENEMY_MOVE
                    }else GameStage.PLAYER_MOVE
                }else GameStage.PLAYER_MOVE
            }else GameStage.ENEMY_MOVE_DEFENCE_OR_AGENT
        }
        // Passes true here, unlike the false passed during dealing.
        listener.onGameStageChanged(true)
    }

    /**
     * Picks the stage after a special power. Unlike setCorrectStageWhenMoved, the other side
     * counts as able to respond when any of its cards is inactive, whatever its hp.
     */
    override fun setCorrectStageWhenSpecialPowerActivated(canNotAnyPlayerCardMakeMove: Boolean, canNotAnyEnemyCardMakeMove: Boolean, wasPlayerMoved: Boolean, isSmokeShieldMove: Boolean, listener: IGame.IGameEventsFinishListener) {
        // Reads the side that did not move: enemysCards after a player move, playersCards after an
        // enemy move.
        val isDisabledCardOnEnemysSideAvailable = if(wasPlayerMoved){
            enemysCards.filter { !it.value.isCardActive }.isEmpty().not()
        }else{
            playersCards.filter { !it.value.isCardActive }.isEmpty().not()
        }
        stage = if(wasPlayerMoved){
            // The other side can neither move nor bring in a card, so the player plays again once
            // onMovingEnded has run.
            if(canNotAnyEnemyCardMakeMove && !isDisabledCardOnEnemysSideAvailable){
                onMovingEnded(false)
                GameStage.PLAYER_MOVE
            }else if(isSmokeShieldMove && !canNotAnyPlayerCardMakeMove){
                GameStage.PLAYER_MOVE_DEFENCE_OR_AGENT
            }else{
                onMovingEnded(false)
                GameStage.ENEMY_MOVE
            }
        }else{
            // Same order of tests as the player branch, with the two flags swapped and
            // onMovingEnded(true).
            if(canNotAnyPlayerCardMakeMove && !isDisabledCardOnEnemysSideAvailable){
                onMovingEnded(true)
                GameStage.ENEMY_MOVE
            }else if(isSmokeShieldMove && !canNotAnyEnemyCardMakeMove){
                GameStage.ENEMY_MOVE_DEFENCE_OR_AGENT
            }else{
                onMovingEnded(true)
                GameStage.PLAYER_MOVE
            }
        }
        listener.onGameStageChanged(true)
    }


    /**
     * Dealing alternates between the two CHOOSING stages and play between the two MOVE stages; the
     * DEFENCE_OR_AGENT stages keep the turn with one side after a defence or agent card or a smoke
     * shield move.
     */
    enum class GameStage{
        PLAYER_CHOOSING_CARDS,
        ENEMY_CHOOSING_CARDS,
        PLAYER_MOVE,
        ENEMY_MOVE,
        PLAYER_MOVE_DEFENCE_OR_AGENT,
        ENEMY_MOVE_DEFENCE_OR_AGENT
    }
}
