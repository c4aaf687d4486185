/*
 * Picks and carries out the computer side's turn, acting with game.enemysCards against
 * game.playersCards. makeMove waits, checks the stage and lets resetAllPriority fill movesInfoList
 * with scored actor–target pairs. It then branches into putting a card from hand, attaching a
 * shield or firing a special power through doMove, moveAgent or moveAgentOrShield. Scores come
 * from resetPriorityForAttackCards, resetPriorityForAgentCards and getShieldsMoveInfoList, and the
 * highest pair wins. movesInfoList is shared and cleared by several methods, so each reader
 * depends on the call just before it having rebuilt the list. takeCard draws by a tactic fixed at
 * construction, and saveMoveInfo keeps names of possibly mined cards, which lower scores.
 */
package com.norvimex.cardwarschaos.ai

import android.util.Log
import com.norvimex.cardwarschaos.game.GameAnimations
import com.norvimex.cardwarschaos.game.GameInteractorImpl
import com.norvimex.cardwarschaos.game.GameViewModel
import com.norvimex.cardwarschaos.game.IGame
import com.norvimex.cardwarschaos.game.adapters.CardsFieldHolderEnemy
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.getAnimImageOfCard
import com.norvimex.cardwarschaos.game.adapters.getCard
import com.norvimex.cardwarschaos.game.adapters.getFreeHolder
import com.norvimex.cardwarschaos.game.adapters.getPointOfHolderItemView
import com.norvimex.cardwarschaos.game.adapters.updateEnemyItem
import com.norvimex.cardwarschaos.game.adapters.updateHoldersInfo
import com.norvimex.cardwarschaos.game.cards.AgentsCards
import com.norvimex.cardwarschaos.game.cards.AllCards
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.game.cards.DefenceCards
import com.norvimex.cardwarschaos.game.cards.MillitaryCards
import com.norvimex.cardwarschaos.game.sounds.AudioManager
import com.norvimex.cardwarschaos.game.sounds.SoundsName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

private const val IS_DEBUG = false

/**
 * game supplies both card collections, the decks and the stage. presenter supplies the game-over
 * flag, the dead-card list, team checks and the calls that hand out drawn cards and report a used
 * power.
 */
class EnemyAI(private val game: IGame.IGameInteractor, private val presenter: IGame.IGamePresenter) {
    /**
     * Raised by each ANONYMOUS activation and reset to 0 when any other agent or defence card
     * acts, in activateSpecialPower. While it is above 0, ANONYMOUS pairs that would score 1 score
     * 0, so a weak ANONYMOUS move is not repeated on the next turn.
     */
    private var anonimousEffectsCounter = 0

    /**
     * Holds the pending makeMove coroutine, so a new call cancels a run still inside its delays.
     */
    private var moveJob: Job? = null
    /**
     * Scored pairs of an acting AI card and a target. resetAllPriority, choseCardForPutt, doMove
     * and moveAgent all clear and refill it, so its contents depend on the last of these to run.
     */
    private val movesInfoList = mutableListOf<MoveInfo>()
    /**
     * Names of cards that may carry a mine laid by the player; filled by saveMoveInfo, trimmed by
     * removeCardFromMinedList and read through getProbabilityOfMinedEnemyCard.
     */
    private var possibleMinedCardsByPlayer = mutableListOf<String>()
    /**
     * Chosen once per instance, so the AI keeps one draw plan for the whole game.
     */
    private var currentTactic = getRandomTactic()

    /**
     * Reaches the view model through the static PlayerCardsAdapter.parentFragment, which therefore
     * has to be set before any AI call.
     */
    private fun getGameViewModel(): GameViewModel {
        return PlayerCardsAdapter.parentFragment.viewModelGame
    }

    /**
     * Counts defence and agent cards in any state, in hand, on the field or dead. Once the count
     * reaches 3, takeCardFromDeck turns defence and agent draws into attack draws.
     */
    private fun isNotFullSetOfDefenceAndAgentCards(): Boolean {
        return game.enemysCards.filter { it.value is DefenceCards || it.value is AgentsCards }.size < 3
    }

    /**
     * Counts every defence card the AI owns, whatever its hp or place; takeCard compares it with
     * 2.
     */
    private fun getShieldCardsCounter(): Int {
        return game.enemysCards.filter { it.value is DefenceCards }.size
    }

    /**
     * Counts every agent card the AI owns, whatever its hp or place; takeCard compares it with 2.
     */
    private fun getAgentCardsCounter(): Int {
        return game.enemysCards.filter { it.value is AgentsCards }.size
    }

    /**
     * Player military cards on the field with hp above 0; the base set of targets for attack
     * scoring.
     */
    private fun getPlayerActiveAttackCards(): List<CardsPrefarbs> {
        return game.playersCards.filter {
            it.value is MillitaryCards && it.value.isCardActive && it.value.hp > 0
        }
    }

    /**
     * Player agent cards on the field with hp above 0. They are targets when the player has no
     * attackers left, and fixed 0-score targets in resetAllPriority.
     */
    private fun getPlayerActiveAgentCards(): List<CardsPrefarbs> {
        return game.playersCards.filter {
            it.value is AgentsCards && it.value.isCardActive && it.value.hp > 0
        }
    }

    private fun getEnemyActiveAttackCards(): List<CardsPrefarbs> {
        return game.enemysCards.filter {
            // FREEZE is excluded, so frozen cards never act as attackers, nor does a necromancer
            // while no dead card lies on the field. The AndFreeze variant keeps them for shielding.
            it.value is MillitaryCards && it.value.isCardActive && it.value.shortEffect != AllCards.Effects.FREEZE && it.value.hp > 0
                    && (it.name != CardsPrefarbs.NECROMANCER.name || presenter.allDeadMilitaryCardsList.isNotEmpty())
        }
    }

    /**
     * Unlike getEnemyActiveAttackCards, keeps frozen cards and a NECROMANCER with no dead cards.
     * It is used where a card only receives something, such as a shield or an agent's effect, or
     * is counted.
     */
    private fun getEnemyActiveAttackCardsAndFreeze(): List<CardsPrefarbs> {
        return game.enemysCards.filter {
            it.value is MillitaryCards && it.value.isCardActive && it.value.hp > 0
        }
    }

    /**
     * Unfrozen live agents in hand as well as on the field. Callers add an isCardActive filter
     * when only field agents may act, and moveAgent puts a hand agent when it scores highest.
     */
    private fun getEnemyAgentCards(): List<CardsPrefarbs> {
        return game.enemysCards.filter {
            it.value is AgentsCards && it.value.shortEffect != AllCards.Effects.FREEZE && it.value.hp > 0
        }
    }

    /**
     * Military cards still in hand; hp is not checked here, unlike getEnemyCardsInDeck.
     */
    private fun getEnemyNotActiveAttackCards(): List<CardsPrefarbs> {
        return game.enemysCards.filter {
            it.value is MillitaryCards && !it.value.isCardActive
        }
    }

    /**
     * Shields on the field with hp above 0 that are not yet attached and whose recorded user, if
     * any, is alive. makeMove attaches one of these directly with activateShield.
     */
    private fun getEnemyActiveEmptyShield(): List<CardsPrefarbs> {
        return game.enemysCards.filter {
            it.value is DefenceCards && it.value.hp > 0 && !(it.value as DefenceCards).isShieldActivated && it.value.isCardActive &&
                    ((it.value as DefenceCards).cardUsedBy == null || (it.value as DefenceCards).cardUsedBy?.value!!.hp > 0)
        }
    }

    /**
     * Same as getEnemyActiveEmptyShield without the isCardActive check, so it also returns shields
     * still in hand. moveAgentOrShield may therefore answer with putCard instead of
     * activateShield.
     */
    private fun getEnemyEmptyShield(): List<CardsPrefarbs> {
        return game.enemysCards.filter {
            it.value is DefenceCards && it.value.hp > 0 && !(it.value as DefenceCards).isShieldActivated && ((it.value as DefenceCards).cardUsedBy == null || (it.value as DefenceCards).cardUsedBy?.value!!.hp > 0)
        }
    }

    /**
     * True when the AI owns a live STEEL_SHIELD, in hand or on the field, attached or not, unless
     * its user is dead. It makes FLAME_THROWER targets score 5.
     */
    private fun getHasEnemySteelShield(): Boolean {
        return game.enemysCards.filter {
            it.value is DefenceCards && it.value.hp > 0 && it.name == CardsPrefarbs.STEEL_SHIELD.name && ((it.value as DefenceCards).cardUsedBy == null || (it.value as DefenceCards).cardUsedBy?.value!!.hp > 0)
        }.isNotEmpty()
    }

    /**
     * True for any live shield the AI owns whose user, if any, is alive; it splits ELEPHANT target
     * scoring into two scales.
     */
    private fun getHasEnemyShields(): Boolean {
        return game.enemysCards.filter {
            it.value is DefenceCards && it.value.hp > 0 && ((it.value as DefenceCards).cardUsedBy == null || (it.value as DefenceCards).cardUsedBy?.value!!.hp > 0)
        }.isNotEmpty()
    }

    /**
     * Cards in hand with hp above 0. Callers check it is non-empty before choseCardForPutt, which
     * takes first() from it.
     */
    private fun getEnemyCardsInDeck(): List<CardsPrefarbs> {
        return game.enemysCards.filter {
            !it.value.isCardActive && it.value.hp > 0
        }
    }

    /**
     * The AI cards ANONYMOUS can hide: on the field, alive, not defence, not in a duel, and
     * neither ARTILLERY nor ANONYMOUS. Its size sets ANONYMOUS scores for friendly targets.
     */
    private fun getEnemyCardsThatCanByHidedByAnonymous(): List<CardsPrefarbs> {
        return game.enemysCards.filter {
            it.value.isCardActive && it.value.hp > 0 && it.value !is DefenceCards &&
                    it.value.effect != AllCards.Effects.IN_DUEL && it.name != CardsPrefarbs.ARTILLERY.name && it.name != CardsPrefarbs.ANONYMOUS.name
        }
    }

    /**
     * Mirror of getEnemyCardsThatCanByHidedByAnonymous for the player's cards, used when ANONYMOUS
     * targets the player.
     */
    private fun getPlayerCardsThatCanByHidedByAnonymous(): List<CardsPrefarbs> {
        return game.playersCards.filter {
            it.value.isCardActive && it.value.hp > 0 && it.value !is DefenceCards &&
                    it.value.effect != AllCards.Effects.IN_DUEL && it.name != CardsPrefarbs.ARTILLERY.name && it.name != CardsPrefarbs.ANONYMOUS.name
        }
    }

    /**
     * True when a dead AI military card is a DARK_MAGICIAN, DRUID or VIKING. Together with
     * getHasDeadCardsOnField it sets NECROMANCER scores.
     */
    private fun getHasDangerDeadCardsOnField(): Boolean {
        return game.enemysCards.filter { it.value is MillitaryCards && it.value.hp == 0 && (it.name == CardsPrefarbs.DARK_MAGICIAN.name || it.name == CardsPrefarbs.DRUID.name || it.name == CardsPrefarbs.VIKING.name) }.isNotEmpty()
    }

    /**
     * True when any AI military card lies dead; a NECROMANCER actor scores 0 in attack scoring
     * without one.
     */
    private fun getHasDeadCardsOnField(): Boolean {
        return game.enemysCards.filter { it.value is MillitaryCards && it.value.hp == 0 }.isNotEmpty()
    }

    /**
     * True when a live AI military card, not in a duel and not ARTILLERY, carries a friendly MINED
     * effect. With two hideable cards it raises ANONYMOUS on the AI side to 2.
     */
    private fun getHasEnemyFriendlyMinedCard(): Boolean {
        return game.enemysCards.filter {
            it.value is MillitaryCards && it.value.hp > 0 && it.value.effect != AllCards.Effects.IN_DUEL &&
                    it.value.agentEffect.friendlyEffect == AllCards.Effects.MINED && it.name != CardsPrefarbs.ARTILLERY.name
        }.isNotEmpty()
    }

    /**
     * Player-side counterpart of getHasEnemyFriendlyMinedCard, reading enemyEffect instead of
     * friendlyEffect.
     */
    private fun getHasPlayerMinedCard(): Boolean {
        return game.playersCards.filter {
            it.value is MillitaryCards && it.value.hp > 0 && it.value.effect != AllCards.Effects.IN_DUEL &&
                    it.value.agentEffect.enemyEffect == AllCards.Effects.MINED && it.name != CardsPrefarbs.ARTILLERY.name
        }.isNotEmpty()
    }

    /**
     * Frozen cards are included, so an existing illusion on a frozen card still drops ILLUSIONIST
     * scores to 0.
     */
    private fun isSomeEnemyCardInIllusion(): Boolean {
        return getEnemyActiveAttackCardsAndFreeze().filter {
            it.value.agentEffect.friendlyEffect == AllCards.Effects.MADE_ILLUSION
        }.isNotEmpty()
    }

    /**
     * True when a player attacker already has HYPNOSED; HYPNOTIST then scores 0 against every
     * target.
     */
    private fun isSomePlayerCardIsHypnosed(): Boolean {
        return getPlayerActiveAttackCards().filter {
            it.value.agentEffect.enemyEffect == AllCards.Effects.HYPNOSED
        }.isNotEmpty()
    }

    /**
     * A player ARTILLERY drops ILLUSIONIST, HYPNOTIST and foe-target MINER scores to 0.
     */
    private fun getHasPlayerArtillery(): Boolean {
        return getPlayerActiveAttackCards().filter {
            it.name == CardsPrefarbs.ARTILLERY.name
        }.isNotEmpty()
    }

    /**
     * A player ELEPHANT lowers every shield pair in getShieldsMoveInfoList to 1 or 0.
     */
    private fun getHasPlayerElephant(): Boolean {
        return getPlayerActiveAttackCards().filter {
            it.name == CardsPrefarbs.ELEPHANT.name
        }.isNotEmpty()
    }

    /**
     * When the player fields a DRUID, DARK_MAGICIAN or FLAME_THROWER, STEEL_SHIELD pairs are
     * capped at 1.
     */
    private fun getHasPlayerDangerCardsForSteelShield(): Boolean {
        return getPlayerActiveAttackCards().filter {
            it.name == CardsPrefarbs.DRUID.name || it.name == CardsPrefarbs.DARK_MAGICIAN.name || it.name == CardsPrefarbs.FLAME_THROWER.name
        }.isNotEmpty()
    }

    /**
     * The complement of the steel check: any other player attacker caps MAGIC_SHIELD pairs at 1.
     */
    private fun getHasPlayerDangerCardsForMagicShield(): Boolean {
        return getPlayerActiveAttackCards().filter {
            it.name != CardsPrefarbs.DRUID.name && it.name != CardsPrefarbs.DARK_MAGICIAN.name && it.name != CardsPrefarbs.FLAME_THROWER.name
        }.isNotEmpty()
    }

    /**
     * True only when both sides field more than one card. The player counts attackers plus agents,
     * and the AI counts attackers, frozen included, plus unfrozen field agents. For example,
     * player 1 attacker and 1 agent (2) against 2 AI attackers gives true, and a lone player card
     * gives false.
     */
    private fun getHasPlayerAndEnemyMoreOneCardForHypnos(): Boolean {
        return if (getPlayerActiveAttackCards().size + getPlayerActiveAgentCards().size > 1) {
            if (getEnemyActiveAttackCardsAndFreeze().size + getEnemyAgentCards()
                    .filter { it.value.isCardActive }.size > 1) {
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * Returns true when the player can kill an AI card in one hit this turn and the AI has no
     * matching kill of its own. It also returns false when the player has a single attacker while
     * the AI fields a DARK_MAGICIAN.
     */
    private fun getCanPlayerOneShotEnemyCard(): Boolean {
        // Set in the first pass when some unfrozen AI attacker can kill a player card. The kill
        // counts when the card is unshielded, both sides are free of effects and damage reaches
        // its hp, or when the attacker is a SAMURAI at hp 1.
        var hasCardThatNotWillEffectNormally = false
        getEnemyActiveAttackCards().forEach { enemyCard ->
            getPlayerActiveAttackCards().forEach { myCard ->
                if ((myCard.value as MillitaryCards).shield == null && myCard.value.agentEffect.friendlyEffect == AllCards.Effects.NONE
                    && enemyCard.value.agentEffect.enemyEffect == AllCards.Effects.NONE) {
                    // For example, player hp 3 minus AI correctDamage 4 gives -1, which is 0 or
                    // less, so the flag is set.
                    if (myCard.value.hp - (enemyCard.value as MillitaryCards).correctDamage <= 0 || (enemyCard.name == CardsPrefarbs.SAMURAI.name && enemyCard.value.hp == 1)) {
                        hasCardThatNotWillEffectNormally = true
                    }
                }
            }
        }
        // Second pass: each player attacker against each AI attacker, frozen ones included, where
        // the AI card is unshielded and both cards are free of blocking effects.
        getPlayerActiveAttackCards().forEach { myCard ->
            getEnemyActiveAttackCardsAndFreeze().forEach { enemyCard ->
                if ((enemyCard.value as MillitaryCards).shield == null && enemyCard.value.agentEffect.friendlyEffect == AllCards.Effects.NONE
                    && myCard.value.agentEffect.enemyEffect == AllCards.Effects.NONE) {
                    // Returns true when the hit kills the AI card (hp 3 minus damage 4 is not
                    // above 0) or the attacker is a SAMURAI at hp 1. It is overridden by the flag
                    // from the first pass or by the lone-attacker DARK_MAGICIAN case.
                    if (!((enemyCard.value.hp - (myCard.value as MillitaryCards).correctDamage > 0 && (myCard.name != CardsPrefarbs.SAMURAI.name || myCard.value.hp != 1)) || (getPlayerActiveAttackCards().size == 1 && hasCardOnField(CardsPrefarbs.DARK_MAGICIAN.name, getEnemyActiveAttackCards())) || hasCardThatNotWillEffectNormally)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * True when no player military card is still in hand; THIEF scores 7 when this holds and the
     * player has one attacker left.
     */
    private fun isPlayerAttackCardsInDeckEmpty(): Boolean {
        return game.playersCards.filter { !it.value.isCardActive && it.value is MillitaryCards }.isEmpty()
    }

    /**
     * Frozen cards count, so makeMove and moveAgentOrShield may shield a card that cannot act this
     * turn.
     */
    private fun getHasEnemyCardsWithoutShield(): Boolean {
        return getEnemyActiveAttackCardsAndFreeze().filter {
            (it.value as MillitaryCards).shield == null
        }.isNotEmpty()
    }

    fun makeMove() {
        moveJob?.cancel() // Cancel the previous job if exists
        // Runs on the main thread because the branches below touch views, adapters and sounds
        // directly.
        moveJob = CoroutineScope(Dispatchers.Main).launch {
            // Waits before deciding; another makeMove call during this second cancels this run
            // through moveJob.
            delay(1000)
            // A stage change or the end of the game during the delay turns this run into a no-op.
            if (!presenter.isGameFinished && (game.stage == GameInteractorImpl.GameStage.ENEMY_MOVE || game.stage == GameInteractorImpl.GameStage.ENEMY_MOVE_DEFENCE_OR_AGENT)) {
                // currentItemAction is a static shared with the adapters; while it reports a
                // running animation, no move is made.
                if (PlayerCardsAdapter.currentItemAction != PlayerCardsAdapter.ItemActions.ANIMATION_PLAYING) {
                    // Fills movesInfoList with attack pairs and agent pairs, which doMove reads
                    // later in this turn.
                    resetAllPriority()
                    // No AI attacker can act now, because none is on the field or all are frozen
                    // or a NECROMANCER without dead cards.
                    if (getEnemyActiveAttackCards().isEmpty()) {
                        // Putting a card is not allowed in stage ENEMY_MOVE_DEFENCE_OR_AGENT, so
                        // that stage skips to shields or agents.
                        if (getEnemyCardsInDeck().isNotEmpty() && game.stage != GameInteractorImpl.GameStage.ENEMY_MOVE_DEFENCE_OR_AGENT) {
                            choseCardForPutt()
                        } else if (getEnemyActiveAttackCardsAndFreeze().isNotEmpty()) {
                            // A frozen card may still receive a shield, so this uses the list that
                            // keeps frozen cards.
                            if (getEnemyActiveEmptyShield().isNotEmpty() && getEnemyActiveAttackCardsAndFreeze().filter { (it.value as MillitaryCards).shield == null }.isNotEmpty()) {
                                // Takes a random free field shield and the unshielded card with
                                // the lowest hp; with hp 2 and 6, the hp 2 card gets it.
                                activateShield(getEnemyActiveEmptyShield().shuffled().first(), getEnemyActiveAttackCardsAndFreeze().filter { (it.value as MillitaryCards).shield == null }.sortedBy { it.value.hp }[0])
                            } else moveAgent()
                        } else moveAgent()
                    } else {
                        // With attackers available, attaching a free field shield comes before any
                        // attack.
                        if (getEnemyActiveEmptyShield().isNotEmpty() && getEnemyActiveAttackCardsAndFreeze().filter { (it.value as MillitaryCards).shield == null }.isNotEmpty()) {
                            activateShield(getEnemyActiveEmptyShield().shuffled().first(), getEnemyActiveAttackCardsAndFreeze().filter { (it.value as MillitaryCards).shield == null }.sortedBy { it.value.hp }[0])
                        } else if (getPlayerActiveAttackCards().isEmpty()) {
                            // With no player attackers, the AI's highest-damage attacker hits the
                            // player agent with the lowest hp.
                            if (getPlayerActiveAgentCards().isNotEmpty()) {
                                activateSpecialPower(getEnemyActiveAttackCards().sortedByDescending { (it.value as MillitaryCards).correctDamage }.first().name, getPlayerActiveAgentCards().sortedBy { it.value.hp }.first())
                            } else if (getEnemyCardsInDeck().isNotEmpty() && game.stage != GameInteractorImpl.GameStage.ENEMY_MOVE_DEFENCE_OR_AGENT) {
                                // No player cards to hit at all, so the AI reinforces from hand,
                                // or uses an agent in the restricted stage.
                                choseCardForPutt()
                            } else moveAgent()
                        } else if (getPlayerActiveAttackCards().size - getEnemyActiveAttackCards().size <= 0 && !getCanPlayerOneShotEnemyCard()) {
                            // Reached when the player has no more attackers than the AI and no
                            // one-shot; for example 2 against 3 gives -1, which is 0 or less.
                            doMove()
                        } else if (getCanPlayerOneShotEnemyCard()) {
                            // The player threatens a one-shot. The AI attacks anyway only when it
                            // has no unfrozen agent and no free shield in hand or on the field.
                            if (getEnemyAgentCards().isEmpty() && getEnemyEmptyShield().isEmpty()) {
                                doMove()
                            } else moveAgentOrShield()
                        } else if (getEnemyCardsInDeck().isNotEmpty() && game.stage != GameInteractorImpl.GameStage.ENEMY_MOVE_DEFENCE_OR_AGENT) {
                            // The player outnumbers the AI. It still attacks when the best scored
                            // pair is exactly 6, otherwise it puts a card.
                            if (movesInfoList.isNotEmpty() && movesInfoList.sortedByDescending { it.priority }[0].priority == 6) {
                                doMove()
                            } else choseCardForPutt()
                        } else doMove()
                    }
                } else {
                    // Each retry waits 500 ms here plus the 1000 ms at the start of the new run,
                    // and the new call cancels this job.
                    delay(500)
                    makeMove()
                }
            }
        }
        moveJob?.start()
    }

    /**
     * Reacts only to MINER; other names leave the list as it is.
     */
    fun saveMoveInfo(name: String) {
        if (name == CardsPrefarbs.MINER.name) {
            // The list is rebuilt only while the player has a live MINER on the field, otherwise
            // it is emptied.
            if (game.playersCards.filter { it.name == CardsPrefarbs.MINER.name && it.value.isCardActive && it.value.hp > 0 }
                    .isNotEmpty()) {
                possibleMinedCardsByPlayer.clear()
                // AI candidates are its unfrozen field attackers without ARTILLERY; player
                // candidates, added next, include every active attacker.
                getEnemyActiveAttackCards().filter { it.name != CardsPrefarbs.ARTILLERY.name }.map {
                    possibleMinedCardsByPlayer.add(
                        it.name
                    )
                }
                getPlayerActiveAttackCards().map { possibleMinedCardsByPlayer.add(it.name) }
                // Drops cards under MADE_ILLUSION. A name that getCard cannot resolve stays, since
                // null differs from MADE_ILLUSION.
                possibleMinedCardsByPlayer = possibleMinedCardsByPlayer.filter {
                    getCard(it)?.value?.agentEffect?.friendlyEffect != AllCards.Effects.MADE_ILLUSION
                }.toMutableList()
            } else possibleMinedCardsByPlayer.clear()
        }
    }

    /**
     * Empties the list of possibly mined cards, so every getProbabilityOfMinedEnemyCard call
     * returns 0 until saveMoveInfo refills it.
     */
    fun clearMoveInfo() {
        possibleMinedCardsByPlayer.clear()
    }

    /**
     * Removes one or two names; a name not in the list is ignored. Fewer names left can raise the
     * remaining ones to probability 100.
     */
    fun removeCardFromMinedList(cardName: String, secondCardName: String? = null) {
        possibleMinedCardsByPlayer.remove(cardName)
        if (secondCardName != null) {
            possibleMinedCardsByPlayer.remove(secondCardName)
        }
    }

    fun takeCard() {
        CoroutineScope(Dispatchers.Main).launch {
            // Gives the previous action a short pause before the draw animation starts.
            delay(500)
            // Each tactic only chooses which deck to ask for; takeCardFromDeck may still redirect
            // the draw when the limit is reached or a deck is empty.
            when (currentTactic) {
                Tactics.AGENT_TACTIC -> {
                    takeCardFromDeck(GameInteractorImpl.AGENTS_CARDS_LIST)
                }

                Tactics.TWO_SHIELD_AND_ONE_AGENT_TACTIC -> {
                    // Counts every defence card owned, dead ones included. With 1 it asks for
                    // defence, with 2 for agents.
                    if (getShieldCardsCounter() < 2) { // need one more shield
                        takeCardFromDeck(GameInteractorImpl.DEFENCE_CARDS_LIST)
                    } else {
                        takeCardFromDeck(GameInteractorImpl.AGENTS_CARDS_LIST)
                    }
                }

                // With fewer than 2 agents it asks for agents, otherwise for defence; at 3 defence
                // and agent cards in total both become attack draws.
                Tactics.TWO_AGENT_AND_ONE_SHIELD_TACTIC -> {
                    if (getAgentCardsCounter() < 2) { // need one more agent
                        takeCardFromDeck(GameInteractorImpl.AGENTS_CARDS_LIST)
                    } else {
                        takeCardFromDeck(GameInteractorImpl.DEFENCE_CARDS_LIST)
                    }
                }
            }
        }
    }

    /**
     * Animates the draw from the deck view to the AI's card list, then asks the presenter for the
     * card. At 3 defence or agent cards, both of those requests become attack draws. An empty
     * defence deck falls back to agents and vice versa, both empty to an attack draw, and an empty
     * attack deck draws nothing.
     */
    private fun takeCardFromDeck(cardType: String) {
        // Any cardType string other than the three list names matches no branch and draws nothing.
        when (cardType) {
            GameInteractorImpl.DEFENCE_CARDS_LIST -> {
                if (isNotFullSetOfDefenceAndAgentCards()) {
                    // Each fallback names a deck already seen to be non-empty, or the attack deck,
                    // so the recursion goes at most two calls deep.
                    if (game.defenceCardsList.isNotEmpty()) {
                        val startPosition = PlayerCardsAdapter.parentFragment.deckDefenceCards
                        val endPosition = PlayerCardsAdapter.parentFragment.recyclerViewEnemyCardsList
                        // The presenter is asked for the card only in the animation's end
                        // callback, so the card arrives after the animation finishes.
                        GameAnimations.startAnimPlayerTakeCard(startPosition, endPosition) {
                            presenter.choseCard(GameInteractorImpl.DEFENCE_CARDS_LIST)
                        }
                    } else takeCardFromDeck(if (game.agentsCardsList.isNotEmpty()) GameInteractorImpl.AGENTS_CARDS_LIST else GameInteractorImpl.ATTACK_CARDS_LIST)
                } else takeCardFromDeck(GameInteractorImpl.ATTACK_CARDS_LIST)
            }

            GameInteractorImpl.AGENTS_CARDS_LIST -> {
                if (isNotFullSetOfDefenceAndAgentCards()) {
                    if (game.agentsCardsList.isNotEmpty()) {
                        val startPosition = PlayerCardsAdapter.parentFragment.deckAgentsCards
                        val endPosition = PlayerCardsAdapter.parentFragment.recyclerViewEnemyCardsList
                        GameAnimations.startAnimPlayerTakeCard(startPosition, endPosition) {
                            presenter.choseCard(GameInteractorImpl.AGENTS_CARDS_LIST)
                        }
                    } else takeCardFromDeck(if (game.defenceCardsList.isNotEmpty()) GameInteractorImpl.DEFENCE_CARDS_LIST else GameInteractorImpl.ATTACK_CARDS_LIST)
                } else takeCardFromDeck(GameInteractorImpl.ATTACK_CARDS_LIST)
            }

            GameInteractorImpl.ATTACK_CARDS_LIST -> {
                if (game.militaryCardsList.isNotEmpty()) {
                    val startPosition = PlayerCardsAdapter.parentFragment.deckAttackCards
                    val endPosition = PlayerCardsAdapter.parentFragment.recyclerViewEnemyCardsList
                    GameAnimations.startAnimPlayerTakeCard(startPosition, endPosition) {
                        presenter.choseCard(GameInteractorImpl.ATTACK_CARDS_LIST)
                    }
                }
            }
        }
    }

    /**
     * enemyCard is the acting AI card (attacker, agent or shield) and targetCard the card it acts
     * on. priority is mutable so the mine penalty can scale it after the pair is added. Sorting by
     * priority is stable, so ties go to the pair added first.
     */
    internal data class MoveInfo(
        val enemyCard: CardsPrefarbs,
        val targetCard: CardsPrefarbs,
        var priority: Int
    )

    /**
     * Moves a card from hand to a free enemy field slot and refreshes the views. getFreeHolder
     * must return a slot, since the holder is dereferenced with !!.
     */
    private fun putCard(card: CardsPrefarbs) {
        updateEnemyItem(card.name)
        val viewHolder = getFreeHolder()
        /**
         * Setting isCardActive moves the card from the hand sets, such as getEnemyCardsInDeck,
         * into the field sets used by every scoring method.
         */
        card.value.isCardActive = true
        viewHolder?.card = card
        // On the field before the stage is set, so its agents look for targets on the other one.
        getGameViewModel().addCardInListOnPosition(viewHolder!!.position, card, false)
        (PlayerCardsAdapter.parentFragment as IGame.IGameView).updateEnemyCardsAndReset(card)
        /**
         * Resets the shared action state that makeMove polls before acting.
         */
        PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
        AudioManager.playSound(SoundsName.TAKE_CARD_SOUND)
        (viewHolder as CardsFieldHolderEnemy).showCardInfo(card)
        PlayerCardsAdapter.parentFragment.updateEnemyCardsField()
    }

    /**
     * Chooses which hand card to put on the field. Callers make sure the hand is not empty, since
     * first() throws on an empty list.
     */
    private fun choseCardForPutt() {
        // With no player attackers to score against, a random hand military card is preferred,
        // otherwise any live hand card.
        if (getPlayerActiveAttackCards().isEmpty()) {
            if (getEnemyNotActiveAttackCards().isNotEmpty()) {
                putCard(getEnemyNotActiveAttackCards().shuffled().first())
            } else {
                putCard(getEnemyCardsInDeck().shuffled().first())
            }
        } else {
            // Discards the pairs built by makeMove, so the pairs below all have hand cards as
            // actors.
            movesInfoList.clear()
            // Hand attackers are scored against each player attacker as if they were already on
            // the field.
            getEnemyNotActiveAttackCards().forEach { enemyCard ->
                getPlayerActiveAttackCards().forEach { myCard ->
                    resetPriorityForAttackCards(enemyCard, myCard)
                }
            }
            // Hand agents are scored against player attackers and against the AI's own unfrozen
            // field attackers.
            getEnemyCardsInDeck().filter { it.value is AgentsCards }.forEach { enemyCard ->
                if (getPlayerActiveAttackCards().isNotEmpty()) {
                    getPlayerActiveAttackCards().forEach { myCard ->
                        resetPriorityForAgentCards(enemyCard, myCard)
                    }
                }
                if (getEnemyActiveAttackCards().isNotEmpty()) {
                    getEnemyActiveAttackCards().forEach { myCard ->
                        resetPriorityForAgentCards(enemyCard, myCard)
                    }
                }
            }
            // The top actor is always a hand card here; without any scored pair a random live hand
            // card is put.
            if (movesInfoList.isNotEmpty()) {
                putCard(movesInfoList.sortedByDescending { it.priority }.first().enemyCard)
            } else {
                putCard(getEnemyCardsInDeck().shuffled().first())
            }
        }
    }

    /**
     * Takes the best duel-compatible pair from movesInfoList as the caller left it; a pair is
     * duel-compatible when both cards are IN_DUEL or neither is. It then rescores the AI's
     * inactive attack cards to see whether putting one beats that move. With no such pair (its
     * only card in a duel frozen, say) a card is put, or else an agent moves.
     */
    private fun doMove() {
        // Taken before the list is cleared below, so it reflects whatever the caller last built,
        // usually field attack and agent pairs.
        val priorityListPlayerTurn = movesInfoList.filter {
            ((it.enemyCard.value.effect != AllCards.Effects.IN_DUEL && it.targetCard.value.effect != AllCards.Effects.IN_DUEL)
                    || (it.enemyCard.value.effect == AllCards.Effects.IN_DUEL && it.targetCard.value.effect == AllCards.Effects.IN_DUEL)
                    )
        }.sortedByDescending { it.priority }.toList()

        // From here movesInfoList holds only hand-attacker pairs, and that is what it holds after
        // doMove returns.
        movesInfoList.clear()
        getEnemyNotActiveAttackCards().forEach { enemyCard ->
            getPlayerActiveAttackCards().forEach { myCard ->
                resetPriorityForAttackCards(enemyCard, myCard)
            }
        }
        // The best score a hand attacker could reach if put, compared below with the best current
        // move.
        val priorityListEnemyTurn = movesInfoList.filter {
            ((it.enemyCard.value.effect != AllCards.Effects.IN_DUEL && it.targetCard.value.effect != AllCards.Effects.IN_DUEL)
                    || (it.enemyCard.value.effect == AllCards.Effects.IN_DUEL && it.targetCard.value.effect == AllCards.Effects.IN_DUEL)
                    )
        }.sortedByDescending { it.priority }.toList()

        // No duel-compatible pair exists, so it reinforces from hand if allowed, or falls back to
        // agents.
        if (priorityListPlayerTurn.isEmpty()) {
            if (getEnemyCardsInDeck().isNotEmpty() && game.stage != GameInteractorImpl.GameStage.ENEMY_MOVE_DEFENCE_OR_AGENT) choseCardForPutt() else moveAgent()
        } else if (priorityListPlayerTurn.first().enemyCard.value.isCardActive) {
            // Prefers putting a card when the best hand pair beats the best current move by at
            // least 1; for example 3 against 6 gives -3.
            if (priorityListEnemyTurn.isNotEmpty() && priorityListPlayerTurn.first().priority - priorityListEnemyTurn.first().priority <= -1 && game.stage != GameInteractorImpl.GameStage.ENEMY_MOVE_DEFENCE_OR_AGENT) {
                // The branches after it run only when no live card is left in hand.
                if (getEnemyCardsInDeck().isNotEmpty()) choseCardForPutt()
                else if (priorityListPlayerTurn.first().enemyCard.value.agentEffect.isHidedByAnonymous && !priorityListPlayerTurn.first().enemyCard.value.agentEffect.isEnemyHideEffect) {
                    // The top actor is hidden by ANONYMOUS (not by the enemy-side hide). The actor
                    // is drawn at random from hidden actors aimed at the same target, a list that
                    // includes the top pair itself.
                    val hiddenActorPairs = priorityListPlayerTurn.filter { it.enemyCard.value.agentEffect.isHidedByAnonymous && it.targetCard.name == priorityListPlayerTurn.first().targetCard.name }
                    activateSpecialPower(hiddenActorPairs.shuffled().first().enemyCard.name, priorityListPlayerTurn.first().targetCard)
                } else if (priorityListPlayerTurn.first().targetCard.value.agentEffect.isHidedByAnonymous && !priorityListPlayerTurn.first().targetCard.value.agentEffect.isEnemyHideEffect) {
                    // The target is hidden, so the same actor hits a random hidden target; that
                    // list also includes the top pair.
                    val actorName = priorityListPlayerTurn.first().enemyCard.name
                    val hiddenTargetPairs = priorityListPlayerTurn.filter { it.targetCard.value.agentEffect.isHidedByAnonymous && it.enemyCard.name == priorityListPlayerTurn.first().enemyCard.name }
                    activateSpecialPower(
                        actorName,
                        hiddenTargetPairs.shuffled().first().targetCard
                    )
                } else activateSpecialPower(priorityListPlayerTurn.first().enemyCard.name, priorityListPlayerTurn.first().targetCard)
            } else {
                // Same hidden-card handling as above, used when putting a card does not beat the
                // current move.
                if (priorityListPlayerTurn.first().enemyCard.value.agentEffect.isHidedByAnonymous && !priorityListPlayerTurn.first().enemyCard.value.agentEffect.isEnemyHideEffect) {
                    val hiddenActorPairs = priorityListPlayerTurn.filter { it.enemyCard.value.agentEffect.isHidedByAnonymous && it.targetCard.name == priorityListPlayerTurn.first().targetCard.name }
                    activateSpecialPower(hiddenActorPairs.shuffled().first().enemyCard.name, priorityListPlayerTurn.first().targetCard)
                } else if (priorityListPlayerTurn.first().targetCard.value.agentEffect.isHidedByAnonymous && !priorityListPlayerTurn.first().targetCard.value.agentEffect.isEnemyHideEffect) {
                    val actorName = priorityListPlayerTurn.first().enemyCard.name
                    val hiddenTargetPairs = priorityListPlayerTurn.filter { it.targetCard.value.agentEffect.isHidedByAnonymous && it.enemyCard.name == priorityListPlayerTurn.first().enemyCard.name }
                    activateSpecialPower(
                        actorName,
                        hiddenTargetPairs.shuffled().first().targetCard
                    )
                } else activateSpecialPower(priorityListPlayerTurn.first().enemyCard.name, priorityListPlayerTurn.first().targetCard)
            }
        } else {
            // The top pair's actor is still in hand, so it is put on the field.
            putCard(priorityListPlayerTurn.first().enemyCard)
        }
    }

    /**
     * Rebuilds movesInfoList with agent pairs and plays the best one. With needOnlyRestPriority
     * set it only builds the list, for moveAgentOrShield. An empty list makes it return without
     * acting.
     */
    private fun moveAgent(needOnlyRestPriority: Boolean = false) {
        movesInfoList.clear()
        // Outside ENEMY_MOVE_DEFENCE_OR_AGENT, hand agents are scored too, and the best of them
        // may be put rather than used.
        if (game.stage != GameInteractorImpl.GameStage.ENEMY_MOVE_DEFENCE_OR_AGENT) {
            // Only ILLUSIONIST, HYPNOTIST, ANONYMOUS, THIEF and MINER produce pairs in
            // resetPriorityForAgentCards; other agents add nothing.
            getEnemyAgentCards().forEach { enemyCard ->
                if (getPlayerActiveAttackCards().isNotEmpty()) {
                    getPlayerActiveAttackCards().forEach { myCard ->
                        resetPriorityForAgentCards(enemyCard, myCard)
                    }
                }
                if (getPlayerActiveAgentCards().isNotEmpty()) {
                    getPlayerActiveAgentCards().forEach { myCard ->
                        resetPriorityForAgentCards(enemyCard, myCard)
                    }
                }
                // Own-side targets are scored only while the AI has a field attacker, frozen ones
                // included; own field agents are nested inside that check.
                if (getEnemyActiveAttackCardsAndFreeze().isNotEmpty()) {
                    getEnemyActiveAttackCardsAndFreeze().forEach { myCard ->
                        resetPriorityForAgentCards(enemyCard, myCard)
                    }
                    if (getEnemyAgentCards().filter { it.value.isCardActive }.isNotEmpty()) {
                        getEnemyAgentCards().filter { it.value.isCardActive }.forEach { myCard ->
                            resetPriorityForAgentCards(enemyCard, myCard)
                        }
                    }
                }
            }
        } else {
            // In the restricted stage only field agents act, and own field agents are scored even
            // with no AI attacker present.
            getEnemyAgentCards().filter { it.value.isCardActive }.forEach { enemyCard ->
                if (getPlayerActiveAttackCards().isNotEmpty()) {
                    getPlayerActiveAttackCards().forEach { myCard ->
                        resetPriorityForAgentCards(enemyCard, myCard)
                    }
                }
                if (getPlayerActiveAgentCards().isNotEmpty()) {
                    getPlayerActiveAgentCards().forEach { myCard ->
                        resetPriorityForAgentCards(enemyCard, myCard)
                    }
                }
                if (getEnemyActiveAttackCardsAndFreeze().isNotEmpty()) {
                    getEnemyActiveAttackCardsAndFreeze().forEach { myCard ->
                        resetPriorityForAgentCards(enemyCard, myCard)
                    }
                }
                if (getEnemyAgentCards().filter { it.value.isCardActive }.isNotEmpty()) {
                    getEnemyAgentCards().filter { it.value.isCardActive }.forEach { myCard ->
                        resetPriorityForAgentCards(enemyCard, myCard)
                    }
                }
            }
        }
        // Stable sort, so among equal scores the first scored pair wins: actors in list order,
        // then player attackers, player agents and own cards.
        val priorityList = movesInfoList.sortedByDescending { it.priority }
        if (priorityList.isNotEmpty() && !needOnlyRestPriority) {
            if (priorityList.first().enemyCard.value.isCardActive) {
                // The top actor is hidden by ANONYMOUS through a friendly hide, so the actor is
                // changed among hidden cards.
                if (priorityList.first().enemyCard.value.agentEffect.isHidedByAnonymous && !priorityList.first().enemyCard.value.agentEffect.isEnemyHideEffect) {
                    val targetName = priorityList.first().targetCard.name
                    // resetAllPriority replaces movesInfoList with attack and agent pairs, so the
                    // hidden candidates come from that rebuilt list; with none there, the chosen
                    // pair acts.
                    resetAllPriority()
                    val hiddenActorPairs = movesInfoList.filter { it.enemyCard.value.agentEffect.isHidedByAnonymous && it.targetCard.name == targetName }
                    activateSpecialPower(
                        (hiddenActorPairs.shuffled().firstOrNull() ?: priorityList.first()).enemyCard.name,
                        priorityList.first().targetCard
                    )
                } else if (priorityList.first().targetCard.value.agentEffect.isHidedByAnonymous && !priorityList.first().targetCard.value.agentEffect.isEnemyHideEffect) {
                    // The name is saved because resetAllPriority is about to replace the list that
                    // priorityList was sorted from.
                    val actorName = priorityList.first().enemyCard.name
                    resetAllPriority()
                    val hiddenTargetPairs =
                        movesInfoList.filter { it.targetCard.value.agentEffect.isHidedByAnonymous && it.enemyCard.name == actorName }
                    activateSpecialPower(actorName, (hiddenTargetPairs.shuffled().firstOrNull() ?: priorityList.first()).targetCard)
                } else activateSpecialPower(priorityList.first().enemyCard.name, priorityList.first().targetCard)
            } else {
                // A hand agent with the top score is put in the normal stages.
                if (game.stage != GameInteractorImpl.GameStage.ENEMY_MOVE_DEFENCE_OR_AGENT)
                    putCard(priorityList.first().enemyCard) else doMove()
            }
        }
    }

    /**
     * Answers a turn in which the player can one-shot an AI card. Agent pairs are built without
     * acting, and a shield move is preferred when no agent pair scores above 0.
     */
    private fun moveAgentOrShield() {
        // Leaves movesInfoList holding only agent pairs; nothing is played yet.
        moveAgent(true)
        if (movesInfoList.isEmpty()) {
            // Requires an unshielded AI attacker and a free shield in hand or on the field.
            // getShieldsMoveInfoList is then non-empty when the shield is one of the five names it
            // handles.
            if (getHasEnemyCardsWithoutShield() && getEnemyEmptyShield().isNotEmpty()) {
                val currentShieldMove = getShieldsMoveInfoList().sortedByDescending { it.priority }.first()
                // A field shield is attached at once; one still in hand is put on the field first.
                if (currentShieldMove.enemyCard.value.isCardActive) {
                    activateShield(currentShieldMove.enemyCard, currentShieldMove.targetCard)
                } else {
                    putCard(currentShieldMove.enemyCard)
                }
            } else {
                // The agent-only list would hide the attack pairs, so all pairs are rebuilt before
                // doMove reads them.
                resetAllPriority()
                doMove()
            }
        } else if (movesInfoList.sortedByDescending { it.priority }.first().priority == 0) {
            // A best agent score of 0 counts as no useful agent move, so the shield rule above is
            // tried again.
            if (getHasEnemyCardsWithoutShield() && getEnemyEmptyShield().isNotEmpty()) {
                val currentShieldMove = getShieldsMoveInfoList().sortedByDescending { it.priority }.first()
                if (currentShieldMove.enemyCard.value.isCardActive) {
                    activateShield(currentShieldMove.enemyCard, currentShieldMove.targetCard)
                } else {
                    putCard(currentShieldMove.enemyCard)
                }
            } else {
                resetAllPriority()
                // Checks the same duel rule doMove applies. Without a playable pair, moveAgent
                // makes the 0-score agent move.
                val priorityListPlayerTurn = movesInfoList.filter {
                    ((it.enemyCard.value.effect != AllCards.Effects.IN_DUEL && it.targetCard.value.effect != AllCards.Effects.IN_DUEL)
                            || (it.enemyCard.value.effect == AllCards.Effects.IN_DUEL && it.targetCard.value.effect == AllCards.Effects.IN_DUEL)
                            )
                }.sortedByDescending { it.priority }
                if (priorityListPlayerTurn.isNotEmpty()) {
                    doMove()
                } else moveAgent()
            }
        } else {
            // A useful agent move exists; moveAgent rebuilds the pairs and plays the best one.
            moveAgent()
        }
    }

    /**
     * Scores each free shield, in hand or on the field, against each unshielded AI attacker,
     * frozen ones included. Scores run from 0 to 3, higher for weaker cards. Shield names outside
     * the five handled add no pairs.
     */
    private fun getShieldsMoveInfoList(): List<MoveInfo> {
        val pairMoveInfoList = mutableListOf<MoveInfo>()
        getEnemyEmptyShield().forEach { currentShield ->
            getEnemyActiveAttackCardsAndFreeze().filter { (it.value as MillitaryCards).shield == null }.forEach { enemyCard ->
                var priority = 3
                // Each branch uses the same scale. It gives 0 when a player ELEPHANT faces a card
                // at hp 5 or less, or the card is a SAMURAI at hp 1, or the card is at hp 1 while
                // BURNING or AFTER_BURNING. It gives 1 when the player has an ELEPHANT, 2 when hp
                // is above 5 and 3 otherwise.
                when (currentShield.name) {
                    CardsPrefarbs.SMOKE_SHIELD.name -> {
                        // For example, with no player ELEPHANT a card at hp 4 scores 3 and one at
                        // hp 7 scores 2; with an ELEPHANT they score 0 and 1.
                        priority = when {
                            (getHasPlayerElephant() && enemyCard.value.hp <= 5) || (enemyCard.name == CardsPrefarbs.SAMURAI.name && enemyCard.value.hp == 1) || ((enemyCard.value.shortEffect == AllCards.Effects.BURNING || enemyCard.value.shortEffect == AllCards.Effects.AFTER_BURNING) && enemyCard.value.hp == 1) -> 0
                            getHasPlayerElephant() -> 1
                            enemyCard.value.hp > 5 -> 2
                            else -> 3
                        }
                        pairMoveInfoList.add(MoveInfo(currentShield, enemyCard, priority))
                    }

                    CardsPrefarbs.MIRROR_SHIELD.name -> {
                        priority = when {
                            (getHasPlayerElephant() && enemyCard.value.hp <= 5) || (enemyCard.name == CardsPrefarbs.SAMURAI.name && enemyCard.value.hp == 1) || ((enemyCard.value.shortEffect == AllCards.Effects.BURNING || enemyCard.value.shortEffect == AllCards.Effects.AFTER_BURNING) && enemyCard.value.hp == 1) -> 0
                            getHasPlayerElephant() -> 1
                            enemyCard.value.hp > 5 -> 2
                            else -> 3
                        }
                        pairMoveInfoList.add(MoveInfo(currentShield, enemyCard, priority))
                    }

                    CardsPrefarbs.STEEL_SHIELD.name -> {
                        priority = when {
                            (getHasPlayerElephant() && enemyCard.value.hp <= 5) || (enemyCard.name == CardsPrefarbs.SAMURAI.name && enemyCard.value.hp == 1) || ((enemyCard.value.shortEffect == AllCards.Effects.BURNING || enemyCard.value.shortEffect == AllCards.Effects.AFTER_BURNING) && enemyCard.value.hp == 1) -> 0
                            // STEEL_SHIELD is also capped at 1 while the player fields a DRUID,
                            // DARK_MAGICIAN or FLAME_THROWER.
                            getHasPlayerElephant() || getHasPlayerDangerCardsForSteelShield() -> 1
                            enemyCard.value.hp > 5 -> 2
                            else -> 3
                        }
                        pairMoveInfoList.add(MoveInfo(currentShield, enemyCard, priority))
                    }

                    CardsPrefarbs.DRAGON_SHIELD.name -> {
                        priority = when {
                            (getHasPlayerElephant() && enemyCard.value.hp <= 5) || (enemyCard.name == CardsPrefarbs.SAMURAI.name && enemyCard.value.hp == 1) || ((enemyCard.value.shortEffect == AllCards.Effects.BURNING || enemyCard.value.shortEffect == AllCards.Effects.AFTER_BURNING) && enemyCard.value.hp == 1) -> 0
                            getHasPlayerElephant() -> 1
                            enemyCard.value.hp > 5 -> 2
                            else -> 3
                        }
                        pairMoveInfoList.add(MoveInfo(currentShield, enemyCard, priority))
                    }

                    CardsPrefarbs.MAGIC_SHIELD.name -> {
                        priority = when {
                            (getHasPlayerElephant() && enemyCard.value.hp <= 5) || (enemyCard.name == CardsPrefarbs.SAMURAI.name && enemyCard.value.hp == 1) || ((enemyCard.value.shortEffect == AllCards.Effects.BURNING || enemyCard.value.shortEffect == AllCards.Effects.AFTER_BURNING) && enemyCard.value.hp == 1) -> 0
                            // MAGIC_SHIELD is capped at 1 while the player fields any attacker
                            // other than those three.
                            getHasPlayerElephant() || getHasPlayerDangerCardsForMagicShield() -> 1
                            enemyCard.value.hp > 5 -> 2
                            else -> 3
                        }
                        pairMoveInfoList.add(MoveInfo(currentShield, enemyCard, priority))
                    }
                }
            }
        }
        // Callers take first(), so ties go to the earlier shield, then the earlier card.
        return pairMoveInfoList.sortedByDescending { it.priority }
    }

    /**
     * Adds one pair scoring how worth it is for enemyCard, an AI attacker in hand or on the field,
     * to hit the player's targetCard. The branch is chosen by the target's name, and a target name
     * not listed adds nothing. A one-shot found by canPlayerCardBeOneShot always gives 6, and
     * otherwise scores run from 0 to 6.
     */
    private fun resetPriorityForAttackCards(enemyCard: CardsPrefarbs, targetCard: CardsPrefarbs) {
        when (targetCard.name) {
            // Against a SUMMONER, a SAMURAI at hp 1 hitting an unshielded target scores 5, and so
            // does a DARK_MAGICIAN or FLAME_THROWER. An ELEPHANT otherwise scores 4 and the rest
            // 3.
            CardsPrefarbs.SUMMONER.name -> {
                movesInfoList.add(
                    MoveInfo(
                        enemyCard, targetCard,
                        if (canPlayerCardBeOneShot(targetCard, enemyCard)) {
                            6 // карту можно убить одним ударом
                        } else {
                            // A NECROMANCER scores 5 when getHasDeadCardsOnField and
                            // getHasDangerDeadCardsOnField both hold.
                            if (enemyCard.name != CardsPrefarbs.DARK_MAGICIAN.name && enemyCard.name != CardsPrefarbs.FLAME_THROWER.name) { // обычные случаи
                                if (enemyCard.name == CardsPrefarbs.SAMURAI.name && enemyCard.value.hp == 1 && (targetCard.value as MillitaryCards).shield == null) {
                                    5 //если самурай - читер
                                } else if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || !getHasDeadCardsOnField() || !getHasDangerDeadCardsOnField()) {
                                    // This guard is false, giving 5, only for an ELEPHANT hitting
                                    // a shielded target, or for ARTILLERY hitting a target under
                                    // MADE_ILLUSION or one with mine probability 100. The && binds
                                    // first, so the ARTILLERY part reads (mine not certain and no
                                    // illusion) or the actor is not ARTILLERY. Most branches below
                                    // repeat it.
                                    if (((targetCard.value as MillitaryCards).shield == null || enemyCard.name != CardsPrefarbs.ELEPHANT.name) && (getProbabilityOfMinedEnemyCard(targetCard) != 100 && targetCard.value.agentEffect.friendlyEffect != AllCards.Effects.MADE_ILLUSION || enemyCard.name != CardsPrefarbs.ARTILLERY.name)) {
                                        // Only a NECROMANCER with no dead AI military card fails
                                        // this and scores 0. Hand necromancers are scored here
                                        // too, and getEnemyActiveAttackCards checks
                                        // presenter.allDeadMilitaryCardsList, not these cards.
                                        if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || getHasDeadCardsOnField()) {
                                            if (enemyCard.name == CardsPrefarbs.ELEPHANT.name) 4 else 3 // обычный случай
                                        } else 0
                                    } else 5
                                } else 5
                            } else 5
                        }
                    )
                )
                // When either card is a near-certain mine holder (probability 100) and the
                // attacker is not ARTILLERY, the pair just stored is cut by integer division.
                // It is divided by 3 when the attacker's hp is 5 or less and by 2 otherwise. For
                // example, 6 becomes 2 at hp 4 and 3 at hp 8, and 3 becomes 1 at hp 4.
                if ((getProbabilityOfMinedEnemyCard(enemyCard) == 100 || getProbabilityOfMinedEnemyCard(
                        targetCard
                    ) == 100) && enemyCard.name != CardsPrefarbs.ARTILLERY.name
                ) {  // карта на мине, приоритет бить ее ниже
                    movesInfoList.lastOrNull()?.let {
                        if (it.enemyCard.value.hp <= 5) {
                            it.priority = it.priority / 3
                        } else {
                            it.priority = it.priority / 2
                        }
                    }
                }
            }

            // Against a DRUID, a DARK_MAGICIAN scores 5, and so does a SAMURAI at hp 1 against an
            // unshielded DRUID above hp 4.
            CardsPrefarbs.DRUID.name -> {
                movesInfoList.add(
                    MoveInfo(
                        enemyCard, targetCard,
                        if (canPlayerCardBeOneShot(targetCard, enemyCard)) {
                            6 // карту можно убить одним ударом
                        } else {
                            if (enemyCard.name != CardsPrefarbs.DARK_MAGICIAN.name) { // обычные случаи
                                if (enemyCard.name == CardsPrefarbs.SAMURAI.name && enemyCard.value.hp == 1 && (targetCard.value as MillitaryCards).shield == null && targetCard.value.hp > 4) {
                                    5 //если самурай - читер
                                } else if (((targetCard.value as MillitaryCards).shield == null || enemyCard.name != CardsPrefarbs.ELEPHANT.name) && (getProbabilityOfMinedEnemyCard(targetCard) != 100 && targetCard.value.agentEffect.friendlyEffect != AllCards.Effects.MADE_ILLUSION || enemyCard.name != CardsPrefarbs.ARTILLERY.name)) {
                                    if (enemyCard.name != CardsPrefarbs.ELEPHANT.name && enemyCard.name != CardsPrefarbs.FLAME_THROWER.name) {
                                        // Below damage 3, a NECROMANCER scores 5 with a dangerous
                                        // dead card, 0 with no dead card and 3 otherwise.
                                        if ((enemyCard.value as MillitaryCards).correctDamage < 3) {
                                            if (enemyCard.name == CardsPrefarbs.NECROMANCER.name && getHasDeadCardsOnField() && getHasDangerDeadCardsOnField()) {
                                                5
                                            } else {
                                                if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || getHasDeadCardsOnField()) {
                                                    3 // обычный случай
                                                } else 0
                                            }
                                        } else 4
                                    } else 4
                                } else 5
                            } else 5
                        }
                    )
                )
                if ((getProbabilityOfMinedEnemyCard(enemyCard) == 100 || getProbabilityOfMinedEnemyCard(
                        targetCard
                    ) == 100) && enemyCard.name != CardsPrefarbs.ARTILLERY.name
                ) {  // карта на мине, приоритет бить ее ниже
                    movesInfoList.lastOrNull()?.let {
                        if (it.enemyCard.value.hp <= 5) {
                            it.priority = it.priority / 3
                        } else {
                            it.priority = it.priority / 2
                        }
                    }
                }
            }

            // Against a RIDER_KNIGHT, a NECROMANCER with a dangerous dead card scores 5 before any
            // other check, as does a SAMURAI at hp 1 against an unshielded target above hp 3.
            CardsPrefarbs.RIDER_KNIGHT.name -> {
                movesInfoList.add(
                    MoveInfo(
                        enemyCard, targetCard,
                        if (canPlayerCardBeOneShot(targetCard, enemyCard)) {
                            6 // карту можно убить одним ударом
                        } else {
                            if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || !getHasDeadCardsOnField() || !getHasDangerDeadCardsOnField()) { // обычные случаи
                                if (enemyCard.name == CardsPrefarbs.SAMURAI.name && enemyCard.value.hp == 1 && (targetCard.value as MillitaryCards).shield == null && targetCard.value.hp > 3) {
                                    5 //если самурай - читер
                                } else if (((targetCard.value as MillitaryCards).shield == null || enemyCard.name != CardsPrefarbs.ELEPHANT.name) && (getProbabilityOfMinedEnemyCard(targetCard) != 100 && targetCard.value.agentEffect.friendlyEffect != AllCards.Effects.MADE_ILLUSION || enemyCard.name != CardsPrefarbs.ARTILLERY.name)) {
                                    if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || getHasDeadCardsOnField()) {
                                        if (enemyCard.name == CardsPrefarbs.ELEPHANT.name) 4 else 3 // обычный случай
                                    } else 0
                                } else 5
                            } else 5
                        }
                    )
                )
                if ((getProbabilityOfMinedEnemyCard(enemyCard) == 100 || getProbabilityOfMinedEnemyCard(
                        targetCard
                    ) == 100) && enemyCard.name != CardsPrefarbs.ARTILLERY.name
                ) {  // карта на мине, приоритет бить ее ниже
                    movesInfoList.lastOrNull()?.let {
                        if (it.enemyCard.value.hp <= 5) {
                            it.priority = it.priority / 3
                        } else {
                            it.priority = it.priority / 2
                        }
                    }
                }
            }

            // The ELEPHANT target uses two scales, chosen by whether the AI owns any live shield;
            // the plain case is 4 with shields and 2 without.
            CardsPrefarbs.ELEPHANT.name -> {
                // With shields, 5 goes to the SAMURAI case, a NECROMANCER with a dangerous dead
                // card, a DARK_MAGICIAN, or ARTILLERY against a mined or illusioned target.
                if (getHasEnemyShields()) {
                    movesInfoList.add(
                        MoveInfo(
                            enemyCard, targetCard,
                            if (canPlayerCardBeOneShot(targetCard, enemyCard)) {
                                6 // карту можно убить одним ударом
                            } else {
                                if (enemyCard.name == CardsPrefarbs.SAMURAI.name && enemyCard.value.hp == 1 && (targetCard.value as MillitaryCards).shield == null && targetCard.value.hp > 3) {
                                    5 //если самурай - читер
                                } else if ((enemyCard.name != CardsPrefarbs.NECROMANCER.name || !getHasDeadCardsOnField() || !getHasDangerDeadCardsOnField()) && enemyCard.name != CardsPrefarbs.DARK_MAGICIAN.name && (getProbabilityOfMinedEnemyCard(targetCard) != 100 && targetCard.value.agentEffect.friendlyEffect != AllCards.Effects.MADE_ILLUSION || enemyCard.name != CardsPrefarbs.ARTILLERY.name)) {
                                    if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || getHasDeadCardsOnField()) {
                                        4
                                    } else 0
                                } else 5
                            }
                        )
                    )
                } else {
                    // Without shields, ARTILLERY against a mined or illusioned target scores 4. A
                    // DARK_MAGICIAN or a NECROMANCER with a dangerous dead card scores 3, a
                    // NECROMANCER with no dead card 0, and the rest 2.
                    movesInfoList.add(
                        MoveInfo(
                            enemyCard, targetCard,
                            if (canPlayerCardBeOneShot(targetCard, enemyCard)) {
                                6 // карту можно убить одним ударом
                            } else {
                                if (getProbabilityOfMinedEnemyCard(targetCard) != 100 && targetCard.value.agentEffect.friendlyEffect != AllCards.Effects.MADE_ILLUSION || enemyCard.name != CardsPrefarbs.ARTILLERY.name) {
                                    if ((enemyCard.name == CardsPrefarbs.NECROMANCER.name && getHasDeadCardsOnField() && getHasDangerDeadCardsOnField()) || enemyCard.name == CardsPrefarbs.DARK_MAGICIAN.name) {
                                        3
                                    } else if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || getHasDeadCardsOnField()) {
                                        2
                                    } else 0
                                } else 4
                            }
                        )
                    )
                }
                if ((getProbabilityOfMinedEnemyCard(enemyCard) == 100 || getProbabilityOfMinedEnemyCard(
                        targetCard
                    ) == 100) && enemyCard.name != CardsPrefarbs.ARTILLERY.name
                ) {  // карта на мине, приоритет бить ее ниже
                    movesInfoList.lastOrNull()?.let {
                        if (it.enemyCard.value.hp <= 5) {
                            it.priority = it.priority / 3
                        } else {
                            it.priority = it.priority / 2
                        }
                    }
                }
            }

            // Against a MUSKETEER, 5 goes to a DARK_MAGICIAN, a DRUID or the SAMURAI case, but
            // only when the attacker is itself in a duel; the || group is evaluated before the &&
            // IN_DUEL.
            CardsPrefarbs.MUSKETEER.name -> {
                movesInfoList.add(
                    MoveInfo(
                        enemyCard, targetCard,
                        if (canPlayerCardBeOneShot(targetCard, enemyCard)) {
                            6 // карту можно убить одним ударом
                        } else {
                            if ((enemyCard.name == CardsPrefarbs.DARK_MAGICIAN.name || enemyCard.name == CardsPrefarbs.DRUID.name || (enemyCard.name == CardsPrefarbs.SAMURAI.name && enemyCard.value.hp == 1 && (targetCard.value as MillitaryCards).shield == null && targetCard.value.hp > 3)) && enemyCard.value.effect == AllCards.Effects.IN_DUEL) {
                                5 // опасные карты, находящиеся в дуэли
                            } else {
                                if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || !getHasDeadCardsOnField() || !getHasDangerDeadCardsOnField()) { // обычные случаи
                                    if (((targetCard.value as MillitaryCards).shield == null || enemyCard.name != CardsPrefarbs.ELEPHANT.name) && (getProbabilityOfMinedEnemyCard(targetCard) != 100 && targetCard.value.agentEffect.friendlyEffect != AllCards.Effects.MADE_ILLUSION || enemyCard.name != CardsPrefarbs.ARTILLERY.name)) {
                                        if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || getHasDeadCardsOnField()) {
                                            if (enemyCard.name == CardsPrefarbs.ELEPHANT.name) 4 else 3 // обычный случай
                                        } else 0
                                    } else 5
                                } else 5
                            }
                        }
                    )
                )
                if ((getProbabilityOfMinedEnemyCard(enemyCard) == 100 || getProbabilityOfMinedEnemyCard(
                        targetCard
                    ) == 100) && enemyCard.name != CardsPrefarbs.ARTILLERY.name
                ) {  // карта на мине, приоритет бить ее ниже
                    movesInfoList.lastOrNull()?.let {
                        if (it.enemyCard.value.hp <= 5) {
                            it.priority = it.priority / 3
                        } else {
                            it.priority = it.priority / 2
                        }
                    }
                }
            }

            // Against a SAMURAI, the checks run in order: one-shot 6, target hp 3 with damage 3 or
            // more 5, target hp 1 scores 6 (unless a NECROMANCER has no dead card), then a
            // hp-damage gap of exactly 1 scores 2, and the usual scale.
            CardsPrefarbs.SAMURAI.name -> {
                movesInfoList.add(
                    MoveInfo(
                        enemyCard, targetCard,
                        if (canPlayerCardBeOneShot(targetCard, enemyCard)) {
                            6 // карту можно убить одним ударом
                        } else {
                            // Reached only when canPlayerCardBeOneShot failed, for example because
                            // the SAMURAI is shielded or under a friendly effect.
                            if (targetCard.value.hp == 3 && (enemyCard.value as MillitaryCards).correctDamage >= 3) {
                                5 // урон выше здоровья и самурай может умереть
                            } else {
                                if (targetCard.value.hp == 1 && (enemyCard.name != CardsPrefarbs.NECROMANCER.name || enemyCard.name == CardsPrefarbs.NECROMANCER.name && getHasDeadCardsOnField())) {
                                    6 // можно одним ударом снести совсем слабого самурая
                                } else {
                                    // For example, target hp 5 and damage 4 give a gap of 1 and a
                                    // score of 2; hp 7 and damage 4 fall through to the usual 3 or
                                    // 4.
                                    if (abs(targetCard.value.hp - (enemyCard.value as MillitaryCards).correctDamage) == 1)
                                        2 // разница ХП и урона = 1
                                    else {
                                        if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || !getHasDeadCardsOnField() || !getHasDangerDeadCardsOnField()) { // обычные случаи
                                            if (((targetCard.value as MillitaryCards).shield == null || enemyCard.name != CardsPrefarbs.ELEPHANT.name) && (getProbabilityOfMinedEnemyCard(targetCard) != 100 && targetCard.value.agentEffect.friendlyEffect != AllCards.Effects.MADE_ILLUSION || enemyCard.name != CardsPrefarbs.ARTILLERY.name)) {
                                                if (enemyCard.name == CardsPrefarbs.ELEPHANT.name) {
                                                    4
                                                } else {
                                                    if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || getHasDeadCardsOnField()) {
                                                        3 // обычный случай
                                                    } else 0
                                                }
                                            } else 5
                                        } else 5
                                    }
                                }
                            }
                        }
                    )
                )
                if ((getProbabilityOfMinedEnemyCard(enemyCard) == 100 || getProbabilityOfMinedEnemyCard(
                        targetCard
                    ) == 100) && enemyCard.name != CardsPrefarbs.ARTILLERY.name
                ) {  // карта на мине, приоритет бить ее ниже
                    movesInfoList.lastOrNull()?.let {
                        if (it.enemyCard.value.hp <= 5) {
                            it.priority = it.priority / 3
                        } else {
                            it.priority = it.priority / 2
                        }
                    }
                }
            }

            // The ARTILLERY target gets no mine penalty afterwards, matching the ARTILLERY
            // exclusion in the other branches.
            CardsPrefarbs.ARTILLERY.name -> {
                movesInfoList.add(
                    MoveInfo(
                        enemyCard, targetCard,
                        if (canPlayerCardBeOneShot(targetCard, enemyCard)) {
                            6 // карту можно убить одним ударом
                        } else {
                            // An ARTILLERY target with mine probability 100 scores 0 unless it can
                            // be one-shot.
                            if (getProbabilityOfMinedEnemyCard(targetCard) == 100) {
                                0
                            } else {
                                if ((targetCard.value as MillitaryCards).shield != null && enemyCard.name == CardsPrefarbs.ELEPHANT.name) {
                                    5 // если слон бьет артиллерию
                                } else {
                                    // With at least two unfrozen live AI agents, in hand or on the
                                    // field, a DARK_MAGICIAN, VIKING or FLAME_THROWER scores 4,
                                    // and so does the SAMURAI case.
                                    if (getEnemyAgentCards().size >= 2 && (enemyCard.name == CardsPrefarbs.DARK_MAGICIAN.name || enemyCard.name == CardsPrefarbs.VIKING.name || enemyCard.name == CardsPrefarbs.FLAME_THROWER.name)) {  // если агентов на поле не меньше 2
                                        4 // опасные карты
                                    } else if (getEnemyAgentCards().size >= 2 && enemyCard.name == CardsPrefarbs.SAMURAI.name && enemyCard.value.hp == 1 && (targetCard.value as MillitaryCards).shield == null && targetCard.value.hp > 3) {
                                        4 // - либо самурай - читер
                                    } else {
                                        // An ELEPHANT or a NECROMANCER with a dangerous dead card
                                        // scores 4 here, a NECROMANCER with no dead card 0, the
                                        // rest 3.
                                        if ((enemyCard.name != CardsPrefarbs.NECROMANCER.name || !getHasDeadCardsOnField() || !getHasDangerDeadCardsOnField()) && enemyCard.name != CardsPrefarbs.ELEPHANT.name) { // обычные случаи
                                            if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || getHasDeadCardsOnField()) {
                                                3 // обычный случай
                                            } else 0
                                        } else 4
                                    }
                                }
                            }
                        }
                    )
                )
            }

            // Against a MONSTER, a shielded target with correctDamage above 2 scores 5 for any
            // attacker except a NECROMANCER with no dead card.
            CardsPrefarbs.MONSTER.name -> {
                movesInfoList.add(
                    MoveInfo(
                        enemyCard, targetCard,
                        if (canPlayerCardBeOneShot(targetCard, enemyCard)) {
                            6 // карту можно убить одним ударом
                        } else {
                            if (((targetCard.value as MillitaryCards).correctDamage > 2) && (targetCard.value as MillitaryCards).shield != null && (enemyCard.name != CardsPrefarbs.NECROMANCER.name || enemyCard.name == CardsPrefarbs.NECROMANCER.name && getHasDeadCardsOnField())) {
                                5
                            } else {
                                if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || !getHasDeadCardsOnField() || !getHasDangerDeadCardsOnField()) { // обычные случаи
                                    if (((targetCard.value as MillitaryCards).shield == null || enemyCard.name != CardsPrefarbs.ELEPHANT.name) && (getProbabilityOfMinedEnemyCard(targetCard) != 100 && targetCard.value.agentEffect.friendlyEffect != AllCards.Effects.MADE_ILLUSION || enemyCard.name != CardsPrefarbs.ARTILLERY.name)) {
                                        if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || getHasDeadCardsOnField()) {
                                            if (enemyCard.name == CardsPrefarbs.ELEPHANT.name) 4 else 3 // обычный случай
                                        } else 0
                                    } else 5
                                } else 5
                            }
                        }
                    )
                )
                if ((getProbabilityOfMinedEnemyCard(enemyCard) == 100 || getProbabilityOfMinedEnemyCard(
                        targetCard
                    ) == 100) && enemyCard.name != CardsPrefarbs.ARTILLERY.name
                ) {  // карта на мине, приоритет бить ее ниже
                    movesInfoList.lastOrNull()?.let {
                        if (it.enemyCard.value.hp <= 5) {
                            it.priority = it.priority / 3
                        } else {
                            it.priority = it.priority / 2
                        }
                    }
                }
            }

            // Against a FLAME_THROWER, a SAMURAI at hp 1 against an unshielded target above hp 3
            // scores 6.
            CardsPrefarbs.FLAME_THROWER.name -> {
                movesInfoList.add(
                    MoveInfo(
                        enemyCard, targetCard,
                        if (canPlayerCardBeOneShot(targetCard, enemyCard)) {
                            6 // карту можно убить одним ударом
                        } else {
                            if (enemyCard.name == CardsPrefarbs.SAMURAI.name && enemyCard.value.hp == 1 && (targetCard.value as MillitaryCards).shield == null && targetCard.value.hp > 3) {
                                6 //если самурай - читер
                            } else {
                                // While the AI owns a STEEL_SHIELD, every other attacker scores 5
                                // here, except a NECROMANCER with no dead card, which still goes
                                // through the inner checks and scores 0.
                                if (!getHasEnemySteelShield() || (enemyCard.name == CardsPrefarbs.NECROMANCER.name && !getHasDeadCardsOnField())) {
                                    if (((targetCard.value as MillitaryCards).shield == null || enemyCard.name != CardsPrefarbs.ELEPHANT.name) && (getProbabilityOfMinedEnemyCard(targetCard) != 100 && targetCard.value.agentEffect.friendlyEffect != AllCards.Effects.MADE_ILLUSION || enemyCard.name != CardsPrefarbs.ARTILLERY.name) && (enemyCard.name != CardsPrefarbs.NECROMANCER.name || !getHasDeadCardsOnField() || !getHasDangerDeadCardsOnField())) {
                                        if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || getHasDeadCardsOnField()) {
                                            if (enemyCard.name == CardsPrefarbs.ELEPHANT.name) 4 else 3 // обычный случай
                                        } else 0
                                    } else 5
                                } else 5
                            }
                        }
                    )
                )
                if ((getProbabilityOfMinedEnemyCard(enemyCard) == 100 || getProbabilityOfMinedEnemyCard(
                        targetCard
                    ) == 100) && enemyCard.name != CardsPrefarbs.ARTILLERY.name
                ) {  // карта на мине, приоритет бить ее ниже
                    movesInfoList.lastOrNull()?.let {
                        if (it.enemyCard.value.hp <= 5) {
                            it.priority = it.priority / 3
                        } else {
                            it.priority = it.priority / 2
                        }
                    }
                }
            }

            // Against a NECROMANCER there is no 0 case. A dangerous dead AI card, an ELEPHANT, or
            // ARTILLERY against a mined or illusioned target scores 5, and otherwise 4.
            CardsPrefarbs.NECROMANCER.name -> {
                movesInfoList.add(
                    MoveInfo(
                        enemyCard, targetCard,
                        if (canPlayerCardBeOneShot(targetCard, enemyCard)) {
                            6 // карту можно убить одним ударом
                        } else {
                            if (enemyCard.name == CardsPrefarbs.SAMURAI.name && enemyCard.value.hp == 1 && (targetCard.value as MillitaryCards).shield == null && targetCard.value.hp > 3) {
                                6 //если самурай - читер
                            } else {
                                if (getHasDangerDeadCardsOnField() || enemyCard.name == CardsPrefarbs.ELEPHANT.name || ((getProbabilityOfMinedEnemyCard(targetCard) == 100 || targetCard.value.agentEffect.friendlyEffect == AllCards.Effects.MADE_ILLUSION) && enemyCard.name == CardsPrefarbs.ARTILLERY.name)) {
                                    5
                                } else {
                                    4
                                }
                            }
                        }
                    )
                )
                if ((getProbabilityOfMinedEnemyCard(enemyCard) == 100 || getProbabilityOfMinedEnemyCard(
                        targetCard
                    ) == 100) && enemyCard.name != CardsPrefarbs.ARTILLERY.name
                ) {  // исход известен, приоритет бить ее ниже
                    movesInfoList.lastOrNull()?.let {
                        if (it.enemyCard.value.hp <= 5) {
                            it.priority = it.priority / 3
                        } else {
                            it.priority = it.priority / 2
                        }
                    }
                }
            }

            // Against a DARK_MAGICIAN the plain score is 4 rather than 3, and an ELEPHANT that
            // passes the guard scores 5.
            CardsPrefarbs.DARK_MAGICIAN.name -> {
                movesInfoList.add(
                    MoveInfo(
                        enemyCard, targetCard,
                        if (canPlayerCardBeOneShot(targetCard, enemyCard)) {
                            6 // карту можно убить одним ударом
                        } else {
                            if (enemyCard.name == CardsPrefarbs.SAMURAI.name && enemyCard.value.hp == 1 && (targetCard.value as MillitaryCards).shield == null && targetCard.value.hp > 3) {
                                6 //если самурай - читер
                            } else {
                                if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || !getHasDeadCardsOnField() || !getHasDangerDeadCardsOnField()) { // обычные случаи
                                    if (((targetCard.value as MillitaryCards).shield == null || enemyCard.name != CardsPrefarbs.ELEPHANT.name) && (getProbabilityOfMinedEnemyCard(targetCard) != 100 && targetCard.value.agentEffect.friendlyEffect != AllCards.Effects.MADE_ILLUSION || enemyCard.name != CardsPrefarbs.ARTILLERY.name)) {
                                        if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || getHasDeadCardsOnField()) {
                                            // Inverted compared with other branches: the ELEPHANT
                                            // gets 5 and every other attacker 4.
                                            if (enemyCard.name != CardsPrefarbs.ELEPHANT.name) 4 else 5
                                        } else 0
                                    } else 5
                                } else 5
                            }
                        }
                    )
                )
                if ((getProbabilityOfMinedEnemyCard(enemyCard) == 100 || getProbabilityOfMinedEnemyCard(
                        targetCard
                    ) == 100) && enemyCard.name != CardsPrefarbs.ARTILLERY.name
                ) {  // карта на мине, приоритет бить ее ниже
                    movesInfoList.lastOrNull()?.let {
                        if (it.enemyCard.value.hp <= 5) {
                            it.priority = it.priority / 3
                        } else {
                            it.priority = it.priority / 2
                        }
                    }
                }
            }

            // Against a VIKING the scale depends on whether any unfrozen AI field attacker is
            // below hp 5.
            CardsPrefarbs.VIKING.name -> {
                // With such a weak AI card present, a DARK_MAGICIAN attacker scores 6, as does
                // ARTILLERY against a mined or illusioned target and an ELEPHANT against a
                // shielded one.
                if (getEnemyActiveAttackCards().filter { it.value.hp < 5 }.isNotEmpty()) {
                    movesInfoList.add(
                        MoveInfo(
                            enemyCard, targetCard,
                            if (canPlayerCardBeOneShot(targetCard, enemyCard) || enemyCard.name == CardsPrefarbs.DARK_MAGICIAN.name) {
                                6
                            } else {
                                if (((targetCard.value as MillitaryCards).shield == null || enemyCard.name != CardsPrefarbs.ELEPHANT.name) && (getProbabilityOfMinedEnemyCard(targetCard) != 100 && targetCard.value.agentEffect.friendlyEffect != AllCards.Effects.MADE_ILLUSION || enemyCard.name != CardsPrefarbs.ARTILLERY.name)) {
                                    // A DRUID, MUSKETEER, ELEPHANT, SUMMONER below hp 7, or
                                    // NECROMANCER with a dangerous dead card scores 5; a
                                    // NECROMANCER with no dead card 0, others 4.
                                    if (enemyCard.name != CardsPrefarbs.DRUID.name && enemyCard.name != CardsPrefarbs.MUSKETEER.name && enemyCard.name != CardsPrefarbs.ELEPHANT.name && (enemyCard.name != CardsPrefarbs.SUMMONER.name || enemyCard.value.hp >= 7) && (enemyCard.name != CardsPrefarbs.NECROMANCER.name || !getHasDeadCardsOnField() || !getHasDangerDeadCardsOnField())) {
                                        if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || getHasDeadCardsOnField()) {
                                            4
                                        } else 0
                                    } else 5
                                } else 6
                            }
                        )
                    )
                    if ((getProbabilityOfMinedEnemyCard(enemyCard) == 100 || getProbabilityOfMinedEnemyCard(
                            targetCard
                        ) == 100) && enemyCard.name != CardsPrefarbs.ARTILLERY.name
                    ) {  // карта на мине, приоритет бить ее ниже
                        movesInfoList.lastOrNull()?.let {
                            if (it.enemyCard.value.hp <= 5) {
                                it.priority = it.priority / 3
                            } else {
                                it.priority = it.priority / 2
                            }
                        }
                    }
                } else {
                    // With no weak AI card, a SAMURAI at hp 1 against an unshielded target scores
                    // 6, without the hp-above-3 check used elsewhere.
                    movesInfoList.add(
                        MoveInfo(
                            enemyCard, targetCard,
                            if (canPlayerCardBeOneShot(targetCard, enemyCard)) {
                                6 // карту можно убить одним ударом
                            } else {
                                if (((targetCard.value as MillitaryCards).shield == null || enemyCard.name != CardsPrefarbs.ELEPHANT.name) && (getProbabilityOfMinedEnemyCard(targetCard) != 100 && targetCard.value.agentEffect.friendlyEffect != AllCards.Effects.MADE_ILLUSION || enemyCard.name != CardsPrefarbs.ARTILLERY.name)) {
                                    if (enemyCard.name == CardsPrefarbs.SAMURAI.name && enemyCard.value.hp == 1 && (targetCard.value as MillitaryCards).shield == null) {
                                        6 //если самурай - читер
                                    } else if (enemyCard.name == CardsPrefarbs.DARK_MAGICIAN.name || enemyCard.name == CardsPrefarbs.ELEPHANT.name || enemyCard.name == CardsPrefarbs.DRUID.name || enemyCard.name == CardsPrefarbs.MUSKETEER.name) {
                                        // A DARK_MAGICIAN, ELEPHANT, DRUID or MUSKETEER scores 4
                                        // in this case; plain attackers score 3.
                                        4 // опасные карты
                                    } else if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || !getHasDeadCardsOnField() || !getHasDangerDeadCardsOnField()) {
                                        if (enemyCard.name != CardsPrefarbs.NECROMANCER.name || getHasDeadCardsOnField()) {
                                            3 // обычный случай
                                        } else 0
                                    } else 5
                                } else 5
                            }
                        )
                    )
                    if ((getProbabilityOfMinedEnemyCard(enemyCard) == 100 || getProbabilityOfMinedEnemyCard(
                            targetCard
                        ) == 100) && enemyCard.name != CardsPrefarbs.ARTILLERY.name
                    ) {  // карта на мине, приоритет бить ее ниже
                        movesInfoList.lastOrNull()?.let {
                            if (it.enemyCard.value.hp <= 5) {
                                it.priority = it.priority / 3
                            } else {
                                it.priority = it.priority / 2
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds at most one pair for an agent actingCard and a card it could affect. isCardsInOneTeam
     * decides whether the target is friendly or the player's. Only the five named agents are
     * scored.
     */
    private fun resetPriorityForAgentCards(actingCard: CardsPrefarbs, otherCard: CardsPrefarbs) {
        when (actingCard.name) {
            CardsPrefarbs.ILLUSIONIST.name -> {
                // ILLUSIONIST pairs only with friendly military cards that are not in a duel.
                if (presenter.isCardsInOneTeam(actingCard, otherCard) && !(otherCard.value.effect == AllCards.Effects.IN_DUEL || otherCard.value !is MillitaryCards)) {
                    // Only one illusion is kept at a time: while any AI card has MADE_ILLUSION,
                    // every ILLUSIONIST pair scores 0.
                    if (getEnemyActiveAttackCardsAndFreeze()
                            .filter { it.value.agentEffect.friendlyEffect == AllCards.Effects.MADE_ILLUSION }
                            .isNotEmpty()
                    ) {
                        movesInfoList.add(MoveInfo(actingCard, otherCard, 0))
                    } else {
                        // A card the player can kill in one hit scores 2, otherwise 1, and both
                        // drop to 0 when the player fields ARTILLERY.
                        if (canEnemyCardBeOneShot(otherCard)) {
                            movesInfoList.add(
                                MoveInfo(
                                    actingCard,
                                    otherCard,
                                    if (isSomeEnemyCardInIllusion() || getHasPlayerArtillery()) 0 else 2
                                )
                            )
                        } else {
                            movesInfoList.add(
                                MoveInfo(
                                    actingCard,
                                    otherCard,
                                    if (isSomeEnemyCardInIllusion() || getHasPlayerArtillery()) 0 else 1
                                )
                            )
                        }
                    }
                }
            }

            CardsPrefarbs.HYPNOTIST.name -> {
                // HYPNOTIST pairs only with the player's military cards that are not in a duel and
                // not ARTILLERY.
                if (!presenter.isCardsInOneTeam(actingCard, otherCard) && !(otherCard.value.effect == AllCards.Effects.IN_DUEL || otherCard.value !is MillitaryCards ||
                            otherCard.name == CardsPrefarbs.ARTILLERY.name)
                ) {
                    if (isSomePlayerCardIsHypnosed()) {
                        movesInfoList.add(MoveInfo(actingCard, otherCard, 0))
                    } else {
                        // Scores 1 unless the player has ARTILLERY or either side has fewer than
                        // two cards, per getHasPlayerAndEnemyMoreOneCardForHypnos.
                        movesInfoList.add(
                            MoveInfo(
                                actingCard, otherCard,
                                if (getHasPlayerArtillery() || !getHasPlayerAndEnemyMoreOneCardForHypnos()) 0 else 1
                            )
                        )
                    }
                }
            }

            CardsPrefarbs.ANONYMOUS.name -> {
                // canAnonymousMakeMove comes from the view model, and ARTILLERY, dueling cards and
                // other ANONYMOUS cards are never targets.
                if (getGameViewModel().canAnonymousMakeMove() && otherCard.name != CardsPrefarbs.ARTILLERY.name && otherCard.value.effect != AllCards.Effects.IN_DUEL && otherCard.name != CardsPrefarbs.ANONYMOUS.name) {
                    if (presenter.isCardsInOneTeam(actingCard, otherCard)) {
                        Log.d("AI5", "isCardsInOneTeam = true")
                        // For example, three hideable AI cards give 2, and two give 2 only when
                        // one carries a friendly mine. Otherwise two give 1, or 0 right after an
                        // ANONYMOUS move, and fewer than two add no pair.
                        if (getEnemyCardsThatCanByHidedByAnonymous().size > 2 || (getEnemyCardsThatCanByHidedByAnonymous().size > 1 && getHasEnemyFriendlyMinedCard())) { // if worth it
                            movesInfoList.add(MoveInfo(actingCard, otherCard, 2))
                        } else if (getEnemyCardsThatCanByHidedByAnonymous().size > 1) {
                            // anonimousEffectsCounter above 0 means the last agent or defence
                            // activation was ANONYMOUS.
                            movesInfoList.add(MoveInfo(actingCard, otherCard, if (anonimousEffectsCounter <= 0) 1 else 0))
                        }
                    } else {
                        if (getPlayerCardsThatCanByHidedByAnonymous().size > 2 || (getPlayerCardsThatCanByHidedByAnonymous().size > 1 && getHasPlayerMinedCard())) { // if worth it
                            movesInfoList.add(MoveInfo(actingCard, otherCard, 2))
                        } else if (getPlayerCardsThatCanByHidedByAnonymous().size > 1) {
                            movesInfoList.add(MoveInfo(actingCard, otherCard, if (anonimousEffectsCounter <= 0) 1 else 0))
                        }
                    }
                }
            }

            CardsPrefarbs.THIEF.name -> {
                // THIEF acts only against the player's cards and only while the view model reports
                // canStoleSomeCard.
                if (!presenter.isCardsInOneTeam(actingCard, otherCard) && getGameViewModel().canStoleSomeCard) {
                    if (!(otherCard.name == CardsPrefarbs.ARTILLERY.name || otherCard.name == CardsPrefarbs.THIEF.name)) {
                        if (otherCard.value is MillitaryCards && otherCard.value.effect != AllCards.Effects.IN_DUEL) {
                            // The single 7 score in this class. It is given when the player has
                            // exactly one field attacker and no military card in hand, so it beats
                            // every other pair.
                            if (getPlayerActiveAttackCards().size == 1 && isPlayerAttackCardsInDeckEmpty()) {
                                movesInfoList.add(MoveInfo(actingCard, otherCard, 7)) // Вор победит, это точно! 100500%
                            } else {
                                movesInfoList.add(
                                    MoveInfo(
                                        actingCard, otherCard,
                                        if (otherCard.name == CardsPrefarbs.DARK_MAGICIAN.name) 0 else 1
                                    )
                                )
                            }
                        } else {
                            // Agent targets score 0. Defence cards and dueling military targets
                            // add no pair.
                            if (otherCard.value is AgentsCards) {
                                movesInfoList.add(MoveInfo(actingCard, otherCard, 0))
                            }
                        }
                    }
                }
            }

            CardsPrefarbs.MINER.name -> {
                // MINER pairs only with military cards not in a duel, on either side.
                if (!(otherCard.value.effect == AllCards.Effects.IN_DUEL || otherCard.value !is MillitaryCards)) {
                    if (presenter.isCardsInOneTeam(actingCard, otherCard)) {
                        // On its own side it scores 2 only when no AI attacker already carries a
                        // friendly mine and no player attacker carries the player's mine,
                        // otherwise 0.
                        if (getEnemyActiveAttackCards()
                                .filter { it.value.agentEffect.friendlyEffect == AllCards.Effects.MINED }
                                .isEmpty()
                        ) {
                            if (getPlayerActiveAttackCards()
                                    .filter { it.value.agentEffect.enemyEffect == AllCards.Effects.MINED }
                                    .isEmpty()
                            ) {
                                movesInfoList.add(MoveInfo(actingCard, otherCard, 2))
                            } else {
                                movesInfoList.add(MoveInfo(actingCard, otherCard, 0))
                            }
                        } else {
                            movesInfoList.add(MoveInfo(actingCard, otherCard, 0))
                        }
                    } else {
                        // Against the player it skips ARTILLERY. It scores 0 while a player
                        // attacker already carries an enemy mine or the player has ARTILLERY,
                        // otherwise 2.
                        if (otherCard.name != CardsPrefarbs.ARTILLERY.name) {
                            if (getPlayerActiveAttackCards()
                                    .filter { it.value.agentEffect.enemyEffect == AllCards.Effects.MINED }
                                    .isNotEmpty()
                            ) {
                                movesInfoList.add(MoveInfo(actingCard, otherCard, 0))
                            } else {
                                movesInfoList.add(
                                    MoveInfo(
                                        actingCard, otherCard,
                                        if (getHasPlayerArtillery()) 0 else 2
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fires the special power of the AI card named cardName on targetCard. An unknown name does
     * nothing, because getCard is called with ?.
     */
    private fun activateSpecialPower(cardName: String, targetCard: CardsPrefarbs) {
        // Military actors leave anonimousEffectsCounter unchanged; only agent and defence actors
        // move it.
        if (getCard(cardName)?.value is AgentsCards || getCard(cardName)?.value is DefenceCards) {
            if (getCard(cardName)!!.name == CardsPrefarbs.ANONYMOUS.name) {
                anonimousEffectsCounter++
            } else anonimousEffectsCounter = 0
        }
        // The target must have an animation image, because its result is forced with !!; the last
        // argument is false for every AI action here.
        getCard(cardName)
            ?.specialPower(
                targetCard,
                getAnimImageOfCard(targetCard.name)!!,
                getPointOfHolderItemView(cardName),
                getPointOfHolderItemView(targetCard.name),
                false
            )
    }

    /**
     * Draw plans for takeCard: agents only, two shields then agents, or two agents then shields.
     */
    private enum class Tactics {
        AGENT_TACTIC, TWO_SHIELD_AND_ONE_AGENT_TACTIC, TWO_AGENT_AND_ONE_SHIELD_TACTIC
    }

    private fun getRandomTactic(): Tactics {
        // Shuffles 1 to 3 and takes the first, so each tactic has one chance in three.
        val randomNumber = (1..3).shuffled().first()
        return when (randomNumber) {
            1 -> Tactics.AGENT_TACTIC
            2 -> Tactics.TWO_SHIELD_AND_ONE_AGENT_TACTIC
            else -> Tactics.TWO_AGENT_AND_ONE_SHIELD_TACTIC
        }
    }

    /**
     * Links the shield and the card both ways. isShieldActivated drops the shield from the
     * free-shield lists, and the card's shield field drops the card from every shield == null
     * filter.
     */
    private fun activateShield(shield: CardsPrefarbs, card: CardsPrefarbs) {
        (card.value as MillitaryCards).shield = shield
        (shield.value as DefenceCards).isShieldActivated = true
        (shield.value as DefenceCards).cardUsedBy = card

        // Giving a shield ends an ANONYMOUS hide on the card, and the view model and holder are
        // refreshed for it.
        if (card.value.agentEffect.isHidedByAnonymous) {
            card.value.agentEffect.isHidedByAnonymous = false
            PlayerCardsAdapter.parentFragment.viewModelGame.resetAllAnonymousEffectsIfNeed(card)
            updateHoldersInfo(card.name)
        }
        // The shield itself loses its ANONYMOUS hide in the same way.
        if ((shield.value as DefenceCards).agentEffect.isHidedByAnonymous) {
            (shield.value as DefenceCards).agentEffect.isHidedByAnonymous = false
            getGameViewModel().resetAllAnonymousEffectsIfNeed(shield)
            updateHoldersInfo(shield.name)
        }
        PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
        PlayerCardsAdapter.parentFragment.updateEnemyCardsField()
        AudioManager.playSound(SoundsName.TAKE_CARD_SOUND)
        // The presenter is told about the move; the second argument is true only for SMOKE_SHIELD.
        presenter.onSpecialPowerWasActivated(false, shield.name == CardsPrefarbs.SMOKE_SHIELD.name)
    }

    /**
     * True when the player's strongest attacker can kill this AI card in one hit. Shielded cards,
     * cards with a friendly effect, and the case with no player attacker give false.
     */
    private fun canEnemyCardBeOneShot(card: CardsPrefarbs): Boolean {
        return if (getPlayerActiveAttackCards().isEmpty()) {
            false
        } else if ((card.value as MillitaryCards).shield == null && card.value.agentEffect.friendlyEffect == AllCards.Effects.NONE) {
            // The !! holds because the list was checked non-empty above.
            val strongestPlayerCard = getPlayerActiveAttackCards().maxByOrNull { player ->
                (player.value as MillitaryCards).correctDamage
            }!!
            // For example, damage 5 against hp 5 gives true. The SAMURAI clause reads the hp of
            // CardsPrefarbs.SAMURAI's shared value, not of the card passed in.
            if ((strongestPlayerCard.value as MillitaryCards).correctDamage >= card.value.hp || (hasCardOnField(CardsPrefarbs.SAMURAI.name, getEnemyActiveAttackCards()) && CardsPrefarbs.SAMURAI.value.hp == 1)) {
                true // карта может быть сбита
            } else false // если нет, то нет
        } else false
    }

    /**
     * True when enemyCard can kill the player's card in one hit. An unshielded, effect-free card
     * falls when damage reaches its hp, or while the AI fields a SAMURAI whose shared value has hp
     * 1.
     */
    private fun canPlayerCardBeOneShot(card: CardsPrefarbs, enemyCard: CardsPrefarbs): Boolean {
        return if ((card.value as MillitaryCards).shield == null && card.value.agentEffect.friendlyEffect == AllCards.Effects.NONE) {
            if ((enemyCard.value as MillitaryCards).correctDamage < card.value.hp && (!hasCardOnField(CardsPrefarbs.SAMURAI.name, getEnemyActiveAttackCards()) || CardsPrefarbs.SAMURAI.value.hp != 1)) {
                false // карта может быть не сбита одним ударом
            } else true
        } else if ((card.value as MillitaryCards).shield != null && card.value.agentEffect.friendlyEffect != AllCards.Effects.NONE) false
        else if ((card.value as MillitaryCards).shield != null) {
            // A shielded card without a friendly effect can fall only to an ELEPHANT, and only at
            // hp 2 or less; hp 3 gives false.
            if (enemyCard.name != CardsPrefarbs.ELEPHANT.name) false
            else {
                if (card.value.hp > 2) false else true
            }
        } else if (card.value.agentEffect.friendlyEffect != AllCards.Effects.NONE) {
            // A card with only a friendly effect can fall only to ARTILLERY whose damage reaches
            // its hp.
            if (enemyCard.name != CardsPrefarbs.ARTILLERY.name) false
            else if ((enemyCard.value as MillitaryCards).correctDamage < card.value.hp) false else true
        } else false
    }

    /**
     * Rebuilds movesInfoList with all current moves, used at the start of makeMove and before
     * reads in moveAgent and moveAgentOrShield.
     */
    private fun resetAllPriority() {
        movesInfoList.clear()
        getEnemyActiveAttackCards().forEach { enemyCard ->
            getPlayerActiveAttackCards().forEach { myCard ->
                resetPriorityForAttackCards(enemyCard, myCard)
            }
        }
        // Attacks on player agents are kept only as 0-score pairs, so they win only when nothing
        // scores higher.
        getEnemyActiveAttackCards().forEach { enemyCard ->
            getPlayerActiveAgentCards().forEach { myCard ->
                movesInfoList.add(MoveInfo(enemyCard, myCard, 0))
            }
        }
        // Agents in hand are scored as well; if one wins, doMove puts it instead of acting.
        getEnemyAgentCards().forEach { enemyCard ->
            if (getEnemyActiveAttackCardsAndFreeze().isNotEmpty()) {
                getEnemyActiveAttackCardsAndFreeze().forEach { myCard ->
                    resetPriorityForAgentCards(enemyCard, myCard)
                }
            }
            if (getPlayerActiveAttackCards().isNotEmpty()) {
                getPlayerActiveAttackCards().forEach { myCard ->
                    resetPriorityForAgentCards(enemyCard, myCard)
                }
            }
        }
    }

    /**
     * True when a card named cardName appears in list.
     */
    private fun hasCardOnField(cardName: String, list: List<CardsPrefarbs>): Boolean {
        return list.filter { it.name == cardName }.isNotEmpty()
    }

    /**
     * Returns 100, 50 or 0 as the chance that the card carries the player's mine. Callers compare
     * only with 100, so 50 acts like 0.
     */
    private fun getProbabilityOfMinedEnemyCard(card: CardsPrefarbs): Int {
        return if (possibleMinedCardsByPlayer.contains(card.name)) {
            // A single remaining name is certain.
            if (possibleMinedCardsByPlayer.size == 1) {
                100
            } else if (possibleMinedCardsByPlayer.size > 1) {
                // With several names, an AI card is certain when it is the AI's only unfrozen
                // attacker, and a player card when it is the player's only attacker. For example,
                // the list [A, B] with A as the AI's lone attacker gives 100 for A.
                if (getEnemyActiveAttackCards().contains(card)) {
                    if (getEnemyActiveAttackCards().size == 1) 100
                    else 50
                } else {
                    if (getPlayerActiveAttackCards().size == 1) 100
                    else 50
                }
            } else 0
        } else 0
    }

}
