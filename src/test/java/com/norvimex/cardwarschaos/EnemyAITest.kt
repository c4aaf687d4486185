package com.norvimex.cardwarschaos

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvimex.cardwarschaos.GameRobot.Companion.hp
import com.norvimex.cardwarschaos.game.GameInteractorImpl.GameStage
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter.ItemActions
import com.norvimex.cardwarschaos.game.cards.AgentsCards
import com.norvimex.cardwarschaos.game.cards.AllCards.Effects
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs.*
import com.norvimex.cardwarschaos.game.cards.DefenceCards
import com.norvimex.cardwarschaos.game.cards.MillitaryCards
import com.norvimex.cardwarschaos.game.dialogs.GameEndedStatisticDialog
import com.norvimex.cardwarschaos.game.dialogs.IllusionistDialog
import com.norvimex.cardwarschaos.game.dialogs.NecromancerAttacksDialog
import com.norvimex.cardwarschaos.game.dialogs.ThiefDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/** The computer's side: EnemyAI drafts, puts, shields and attacks through the real game. */
@RunWith(RobolectricTestRunner::class)
class EnemyAITest {

    @Test
    fun computerPlaysAWholeGameUntilTheStatisticsDialog() {
        val robot = GameRobot().startGame()
        robot.draft(listOf(R.id.defence_cards_deck_image, R.id.defence_cards_deck_image, R.id.agents_cards_deck_image))
        assertEquals(8, robot.game.enemysCards.size)
        assertEquals(GameStage.PLAYER_MOVE, robot.stage)

        try { robot.playUntilEnd(maxMs = 30 * 60_000L) } catch (e: AssertionError) { throw AssertionError("$log", e) }
        robot.idle(5000) // a move that reports the end twice would count and show it again meanwhile

        assertTrue("the computer put no card\n$log", enemyPuts > 0)
        assertTrue("the computer never hit a player's card\n$log", enemyHits > 0)
        fun alive(cards: Set<CardsPrefarbs>) = cards.any { it.value is MillitaryCards && it.value.hp > 0 }
        val (playerAlive, enemyAlive) = alive(robot.game.playersCards) to alive(robot.game.enemysCards)
        assertTrue(!playerAlive || !enemyAlive)
        val result = robot.dialog("finishGameDialog")!!.requireView().findViewById<TextView>(R.id.win_or_lose_text).text
        val prefs = robot.gameFragment.preferences
        val (text, counted) = when {
            playerAlive -> R.string.you_win to prefs.getWinCounter()
            enemyAlive -> R.string.you_lose to prefs.getLoseCounter()
            else -> R.string.draw_text to prefs.getDrawCounter()
        }
        assertEquals(robot.string(text), result.toString())
        assertEquals(1, counted)
        assertEquals(1, prefs.getWinCounter() + prefs.getLoseCounter() + prefs.getDrawCounter())
        assertEquals(1, robot.activity.supportFragmentManager.fragments.count { it is GameEndedStatisticDialog })
    }

    @Test
    fun withNoAttackerItPutsItsBestHandCardOnAFreeSlot() {
        val robot = GameRobot().startGame()
        robot.deal(listOf(MUSKETEER), listOf(DRUID))
        DRUID.value.shortEffect = Effects.FREEZE // a frozen card cannot attack
        robot.giveEnemyHand(VIKING, ELEPHANT, DRAGON_SHIELD)

        robot.enemyMoves()

        // against the musketeer the elephant scores 4 and the viking 3
        val field = robot.viewModel.enemyCardsField
        assertEquals(DRUID, field[0])
        assertTrue(ELEPHANT.value.isCardActive)
        assertEquals(field.indexOf(ELEPHANT), robot.fieldHolders(R.id.rv_enemy).single { it.card == ELEPHANT }.layoutPosition)
        assertEquals(listOf(false, false), listOf(VIKING, DRAGON_SHIELD).map { it.value.isCardActive })
        assertEquals(2, robot.gameFragment.recyclerViewEnemyCardsList.adapter!!.itemCount)
        assertEquals(GameStage.PLAYER_MOVE, robot.stage)
    }

    @Test
    fun withOnlyAFrozenAttackerItsAgentStillProtectsIt() {
        val robot = GameRobot().startGame()
        robot.deal(listOf(VIKING), listOf(MUSKETEER, ILLUSIONIST))
        MUSKETEER.value.shortEffect = Effects.FREEZE
        // the computer put its illusionist and may still move with it
        robot.game.stage = GameStage.ENEMY_MOVE_DEFENCE_OR_AGENT
        robot.presenter.doMoveAI()

        robot.waitForPlayersTurn()
        assertEquals(Effects.MADE_ILLUSION, MUSKETEER.value.agentEffect.friendlyEffect)
    }

    @Test
    fun shieldsItsWeakestUnshieldedAttackerFirst() {
        val robot = GameRobot().startGame()
        robot.deal(listOf(MUSKETEER), listOf(ELEPHANT, VIKING, MONSTER, DRAGON_SHIELD, MAGIC_SHIELD))
        val shields = listOf(DRAGON_SHIELD, MAGIC_SHIELD)

        robot.enemyMoves()
        val first = (VIKING.value as MillitaryCards).shield!! // hp 5, the weakest
        assertTrue(first in shields)
        assertTrue((first.value as DefenceCards).isShieldActivated)
        assertEquals(VIKING, (first.value as DefenceCards).cardUsedBy)
        assertEquals(View.VISIBLE, robot.enemyHolder(VIKING).shieldItem.visibility)
        assertNull((MONSTER.value as MillitaryCards).shield)
        assertEquals(GameStage.PLAYER_MOVE, robot.stage)

        robot.enemyMoves()
        assertEquals((shields - first).single(), (MONSTER.value as MillitaryCards).shield) // hp 6, next weakest
        assertNull((ELEPHANT.value as MillitaryCards).shield)
        assertEquals(10, MUSKETEER.hp())
    }

    @Test
    fun finishesACardItCanKillInOneHitRatherThanPutting() {
        val robot = GameRobot().startGame()
        robot.deal(listOf(RIDER_KNIGHT, MUSKETEER, DARK_MAGICIAN), listOf(VIKING))
        RIDER_KNIGHT.value.hp = 4 // the viking hits for 5
        robot.giveEnemyHand(SUMMONER)

        robot.enemyMoves()
        assertEquals(0, RIDER_KNIGHT.hp())
        assertFalse(SUMMONER.value.isCardActive)

        // no card left to kill in one hit: the best hit scores 4, so it puts its hand card
        robot.enemyMoves()
        assertTrue(SUMMONER in robot.viewModel.enemyCardsField)
        assertEquals(listOf(10, 10), listOf(MUSKETEER, DARK_MAGICIAN).map { it.hp() })
    }

    @Test
    fun afterThePlayersMinerMoveItAvoidsHittingWithACardThatMayBeMined() {
        val robot = GameRobot().startGame()
        robot.deal(listOf(RIDER_KNIGHT, MUSKETEER, MINER), listOf(VIKING))
        RIDER_KNIGHT.value.hp = 4 // as above, a one-hit kill for the viking
        robot.giveEnemyHand(SUMMONER)

        robot.attack(MINER, VIKING) // the player's miner mines the viking, then the computer moves
        robot.waitUntil { robot.stage == GameStage.ENEMY_MOVE }
        robot.waitUntil { robot.stage == GameStage.PLAYER_MOVE }
        robot.waitForAnimations()

        // its only attacker may be mined, so every hit of it scores less and it puts a card instead
        assertEquals(Effects.MINED, VIKING.value.agentEffect.enemyEffect)
        assertEquals(listOf(5, 4), listOf(VIKING, RIDER_KNIGHT).map { it.hp() })
        assertTrue(SUMMONER in robot.viewModel.enemyCardsField)

        // with no card to put it must hit: each pair's score is cut once, so the kill still ranks first
        val again = GameRobot().startGame()
        again.deal(listOf(RIDER_KNIGHT, MUSKETEER, MINER), listOf(VIKING))
        RIDER_KNIGHT.value.hp = 4
        VIKING.value.hp = 8 // so that the mine doesn't kill it before its blow
        again.attack(MINER, VIKING)
        again.waitUntil { RIDER_KNIGHT.hp() == 0 || MUSKETEER.hp() < 10 }
        assertEquals(listOf(0, 10), listOf(RIDER_KNIGHT, MUSKETEER).map { it.hp() })
    }

    @Test
    fun keepsToTheDraftLimitsWhateverTheTactic() {
        // The player drafts three agents first, so the agents deck runs dry on the computer's third draw.
        val expected = mapOf(
            "AGENT_TACTIC" to (1 to 2), // falls back to the defence deck
            "TWO_SHIELD_AND_ONE_AGENT_TACTIC" to (2 to 1),
            "TWO_AGENT_AND_ONE_SHIELD_TACTIC" to (1 to 2),
        )
        for (tactic in Class.forName("com.norvimex.cardwarschaos.ai.EnemyAI\$Tactics").enumConstants) {
            val robot = GameRobot().startGame()
            ReflectionHelpers.setField(robot.enemyAi, "currentTactic", tactic)
            repeat(3) { robot.draw(R.id.agents_cards_deck_image) }
            repeat(5) { robot.draw(R.id.military_cards_deck_image) }

            val cards = robot.game.enemysCards
            assertEquals("$tactic", 8, cards.size)
            assertEquals("$tactic", 5, cards.count { it.value is MillitaryCards })
            assertEquals("$tactic", expected["$tactic"], cards.count { it.value is DefenceCards } to cards.count { it.value is AgentsCards })
            assertEquals(GameStage.PLAYER_MOVE, robot.stage)
            robot.controller.pause().stop().destroy()
        }
        // with the agents and defence decks both empty, it draws from the attack deck
        val robot = GameRobot().startGame()
        listOf(robot.game.agentsCardsList, robot.game.defenceCardsList).forEach { (it as MutableList).clear() }
        robot.draw(R.id.military_cards_deck_image)
        assertEquals(1, robot.game.enemysCards.count { it.value is MillitaryCards })
    }

    @Test
    fun itHypnotisesAPlayersCardWhoseRedirectedHitThenKeepsTheMoveUntilItLands() {
        val robot = GameRobot().startGame()
        robot.deal(listOf(SAMURAI, MONSTER), listOf(HYPNOTIST, DRUID))
        DRUID.value.shortEffect = Effects.FREEZE // no attacker and no hand card: the computer uses its agent

        robot.enemyMoves()
        assertEquals(Effects.HYPNOSED, SAMURAI.value.agentEffect.enemyEffect)

        robot.attack(SAMURAI, DRUID) // the hypnosed samurai hits MONSTER or HYPNOTIST at random instead
        robot.waitUntil {
            // no new move may start while the hit is on its way
            assertTrue(robot.stage != GameStage.PLAYER_MOVE || PlayerCardsAdapter.currentItemAction == ItemActions.ANIMATION_PLAYING)
            robot.stage == GameStage.ENEMY_MOVE
        }
        assertEquals(10, DRUID.hp())
        assertEquals(3, 6 - MONSTER.hp() + 10 - HYPNOTIST.hp()) // one hit of 3
    }

    @Test
    fun withNoPlayerAttackCardOnTheFieldItsNecromancerRaisesADeadCardAgainstAnAgent() {
        val robot = GameRobot().startGame()
        robot.deal(listOf(MINER), listOf(NECROMANCER, VIKING), inHand = listOf(SAMURAI))
        VIKING.value.hp = 0

        robot.enemyMoves() // the dead viking, picked in the necromancer's dialog, hits the miner
        assertEquals(5, MINER.hp())
        assertEquals(GameStage.PLAYER_MOVE, robot.stage)
    }

    @Test
    fun aNecromancerWithNoDeadCardOnTheFieldLeavesTheMoveToAHandCard() {
        val robot = GameRobot().startGame()
        robot.deal(listOf(THIEF, DRAGON_SHIELD), listOf(NECROMANCER), inHand = listOf(SAMURAI))
        robot.giveEnemyHand(VIKING)

        robot.enemyMoves()
        assertTrue(VIKING in robot.viewModel.enemyCardsField)
        assertEquals(10, THIEF.hp())
        assertEquals(GameStage.PLAYER_MOVE, robot.stage)
    }

    @Test
    fun withItsFieldHiddenByThePlayersAnonymousItsMinerStillMinesTheCardItChose() {
        val robot = GameRobot().startGame()
        robot.deal(listOf(ARTILLERY, ANONYMOUS), listOf(RIDER_KNIGHT, MINER))
        RIDER_KNIGHT.value.hp = 3 // the artillery kills it in one hit, so the computer's miner guards it

        robot.attack(ANONYMOUS, MINER)
        robot.waitUntil { robot.stage == GameStage.ENEMY_MOVE }
        assertTrue(RIDER_KNIGHT.value.agentEffect.isHidedByAnonymous)
        robot.waitForPlayersTurn()
        assertEquals(Effects.MINED, RIDER_KNIGHT.value.agentEffect.friendlyEffect)
    }

    @Test
    fun withItsFieldHiddenItsAgentStillProtectsItsOnlyFrozenAttacker() {
        val robot = GameRobot().startGame()
        robot.deal(listOf(VIKING, ANONYMOUS), listOf(MUSKETEER, ILLUSIONIST))
        MUSKETEER.value.shortEffect = Effects.FREEZE

        robot.attack(ANONYMOUS, ILLUSIONIST)
        robot.waitUntil { robot.stage == GameStage.ENEMY_MOVE }
        assertTrue(MUSKETEER.value.agentEffect.isHidedByAnonymous)
        robot.waitForPlayersTurn()
        assertEquals(Effects.MADE_ILLUSION, MUSKETEER.value.agentEffect.friendlyEffect)
    }

    @Test
    fun withItsFieldHiddenItsThiefStillStealsWhenAPlayersAgentIsItsOnlyTarget() {
        val robot = GameRobot().startGame()
        robot.deal(listOf(ANONYMOUS), listOf(THIEF, MUSKETEER), inHand = listOf(SAMURAI))
        MUSKETEER.value.shortEffect = Effects.FREEZE

        robot.attack(ANONYMOUS, THIEF)
        robot.waitUntil { robot.stage == GameStage.ENEMY_MOVE }
        assertTrue(THIEF.value.agentEffect.isHidedByAnonymous)
        // it steals the anonymous and gives its last attack card, so the game ends
        robot.waitUntil { robot.dialog("finishGameDialog") != null }
        assertTrue(ANONYMOUS in robot.game.enemysCards && MUSKETEER in robot.game.playersCards)
    }

    @Test
    fun afterPuttingAnAttackCardItMovesOnWhileThePlayerHasNoMove() {
        val robot = GameRobot().startGame()
        robot.deal(listOf(ARTILLERY), listOf(DARK_MAGICIAN))
        listOf(ARTILLERY, DARK_MAGICIAN).forEach { it.value.shortEffect = Effects.FREEZE }
        robot.giveEnemyHand(VIKING)

        robot.game.stage = GameStage.ENEMY_MOVE
        robot.presenter.doMoveAI()
        // the player's only card is frozen and its hand is empty, so the viking it put attacks next
        robot.waitUntil { ARTILLERY.hp() < 10 }
        assertTrue(VIKING in robot.viewModel.enemyCardsField)
        assertEquals(5, ARTILLERY.hp())
    }

    @Test
    fun itMakesNoMoveOnceTheGameHasEnded() {
        val robot = GameRobot().startGame()
        robot.deal(listOf(VIKING, MINER), listOf(FLAME_THROWER, SAMURAI))
        VIKING.value.hp = 4
        robot.game.stage = GameStage.ENEMY_MOVE
        robot.enemyHits(FLAME_THROWER, VIKING)

        // the burn kills the player's last attack card at the end of the player's move
        robot.attack(VIKING, SAMURAI)
        robot.waitUntil { robot.dialog("finishGameDialog") != null }
        robot.idle(5000)
        assertEquals(0, VIKING.hp())
        assertEquals(10, MINER.hp())
    }

    @Test
    fun withItsDuellingCardFrozenAndNoOtherTargetItPutsAHandCard() {
        val robot = GameRobot().startGame()
        robot.deal(listOf(DARK_MAGICIAN), listOf(MUSKETEER, FLAME_THROWER))
        listOf(DARK_MAGICIAN, MUSKETEER).forEach { it.value.effect = Effects.IN_DUEL }
        MUSKETEER.value.shortEffect = Effects.FREEZE
        robot.giveEnemyHand(VIKING)

        robot.enemyMoves() // the flame thrower may not hit the magician in its duel
        assertTrue(VIKING in robot.viewModel.enemyCardsField)
        assertEquals(10, DARK_MAGICIAN.hp())
    }

    @Test
    fun itsPickInADialogLandsOnceWhenTheScreenIsRecreatedMeanwhile() {
        // its thief gives its agent for the samurai
        var robot = GameRobot().startGame()
        robot.deal(listOf(SAMURAI, VIKING), listOf(THIEF, MINER, MONSTER))
        robot.game.stage = GameStage.ENEMY_MOVE
        robot.enemyStrikes(THIEF, SAMURAI)
        robot.waitUntil { robot.dialog("thiefDialog") != null }
        robot.controller.recreate()
        robot.waitForPlayersTurn()
        robot.idle(3000)
        assertTrue(SAMURAI in robot.game.enemysCards && MINER in robot.game.playersCards)
        assertEquals(listOf(MINER, VIKING), robot.viewModel.playerCardsField.filterNotNull())

        // its necromancer raises the dead viking, which hits the miner once
        robot = GameRobot().startGame()
        robot.deal(listOf(MINER), listOf(NECROMANCER, VIKING), inHand = listOf(SAMURAI))
        VIKING.value.hp = 0
        robot.game.stage = GameStage.ENEMY_MOVE
        robot.enemyStrikes(NECROMANCER, MINER)
        robot.waitUntil { robot.dialog("necromancerCardsDialog") != null }
        robot.controller.recreate()
        robot.waitForPlayersTurn()
        robot.idle(3000)
        assertEquals(5, MINER.hp())
    }

    /** Cards the computer holds in its hand, as after a draft. */
    private fun GameRobot.giveEnemyHand(vararg cards: CardsPrefarbs) {
        listOf(game.militaryCardsList, game.agentsCardsList, game.defenceCardsList).forEach { (it as MutableList).removeAll(cards.toSet()) }
        game.enemysCards.addAll(cards)
        gameFragment.addCardInEnemyDeck(cards.toSet())
        idle(100)
    }

    /** Hands the stage to the computer and waits until its move is played out. */
    private fun GameRobot.enemyMoves() {
        game.stage = GameStage.ENEMY_MOVE
        presenter.doMoveAI()
        waitUntil { stage != GameStage.ENEMY_MOVE }
        waitForAnimations()
    }

    // --- the player's side of a whole game ---

    private val log = StringBuilder()
    private val answered = mutableSetOf<Any>()
    private var enemyPuts = 0
    private var enemyHits = 0
    private val enemyStages = listOf(GameStage.ENEMY_MOVE, GameStage.ENEMY_MOVE_DEFENCE_OR_AGENT)
    private val playerStages = listOf(GameStage.PLAYER_MOVE, GameStage.PLAYER_MOVE_DEFENCE_OR_AGENT)

    /** Plays the player's side until the statistics dialog shows, counting the computer's puts and hits. */
    private fun GameRobot.playUntilEnd(maxMs: Long) {
        var waited = 0L
        var calm = 0
        var lastStage = stage
        var before = snapshot()
        while (true) {
            check(waited < maxMs) { "game still running after $maxMs ms: ${state()}\n$log" }
            val over = dialog("finishGameDialog") != null
            if (stage != lastStage || over) {
                log.append("$waited: $lastStage -> $stage ${state()}\n")
                if (stage in enemyStages && lastStage !in enemyStages) before = snapshot()
                if ((stage !in enemyStages || over) && lastStage in enemyStages) {
                    val after = snapshot()
                    if (after.first > before.first) enemyPuts++
                    if (after.second.any { (card, hp) -> hp < (before.second[card] ?: hp) }) enemyHits++
                }
                lastStage = stage
            }
            if (over) return
            if (answerDialog()) calm = 0
            else if (stage in playerStages && PlayerCardsAdapter.currentItemAction == ItemActions.NONE_CARD_CHOSEN) {
                if (++calm >= 10) { log.append("$waited: ${act()}\n"); calm = 0 }
            } else calm = 0
            idle(100)
            waited += 100
        }
    }

    private fun GameRobot.snapshot() =
        game.enemysCards.count { it.value.isCardActive } to game.playersCards.associateWith { it.value.hp }

    private fun GameRobot.state() = "\n  player=" + game.playersCards.joinToString { describe(it) } +
        "\n  enemy=" + game.enemysCards.joinToString { describe(it) }

    private fun describe(c: CardsPrefarbs) = c.name + listOfNotNull(
        c.value.hp.toString(), "hand".takeIf { !c.value.isCardActive }, c.value.effect, c.value.shortEffect,
        c.value.agentEffect.friendlyEffect, c.value.agentEffect.enemyEffect, (c.value as? MillitaryCards)?.shield?.name
    ).filter { it != Effects.NONE }.joinToString(",", "(", ")")

    private fun GameRobot.openDialog() =
        listOf("illusionistEffectDialog", "necromancerCardsDialog", "thiefDialog").firstNotNullOfOrNull { dialog(it) }

    /** Answers a dialog that waits for the player (the first card); true while one is open. */
    private fun GameRobot.answerDialog(): Boolean {
        val d = openDialog() ?: return false
        val forPlayer = when (d) {
            is IllusionistDialog -> IllusionistDialog.isPlayerAttack
            is NecromancerAttacksDialog -> NecromancerAttacksDialog.isPlayerAttack
            else -> ThiefDialog.isPlayerAttack
        }
        if (!forPlayer || d in answered) return true
        val root = d.requireView()
        val image = if (d is IllusionistDialog) root.findViewById(R.id.card1_image)
        else root.findViewById<RecyclerView>(if (d is ThiefDialog) R.id.rv_stolen_cards else R.id.rv_dead_cards)
            .getChildAt(0)?.findViewById<View>(R.id.card_image) ?: return true
        answered += d
        log.append("answer ${d.javaClass.simpleName}\n")
        tap(image)
        return true
    }

    /** One move: put a hand card, else attack, else shield, else use an agent, whichever starts. */
    private fun GameRobot.act(): String {
        val hand = game.playersCards.filter { !it.value.isCardActive }
        if (stage == GameStage.PLAYER_MOVE && hand.isNotEmpty() && viewModel.playerCardsField.contains(null)) {
            tap(activity.findViewById<RecyclerView>(R.id.rv_player_cards).getChildAt(0).findViewById<View>(R.id.card_image))
            tap(emptyPlayerSlot().image)
            return "put"
        }
        val field = game.playersCards.filter { it.value.isCardActive && it.value.hp > 0 }
        val targets = game.enemysCards.filter { it.value.isCardActive && it.value.hp > 0 && it.value !is DefenceCards }
        val hasDead = presenter.allDeadMilitaryCardsList.any { it.value.isCardActive }
        val attackers = field.filter {
            it.value is MillitaryCards && it.value.shortEffect != Effects.FREEZE && (it != NECROMANCER || hasDead)
        }.sortedByDescending { (it.value as MillitaryCards).damagePoints }
        for (a in attackers) for (t in targets.sortedBy { it.value.hp }) {
            // duel rule: a card in a duel hits only a card in a duel, a card outside one only a card outside one
            if ((a.value.effect == Effects.IN_DUEL) != (t.value.effect == Effects.IN_DUEL)) continue
            if (tryMove(a, t)) return "attack ${a.name} -> ${t.name}"
        }
        val unshielded = field.filter { it.value is MillitaryCards && (it.value as MillitaryCards).shield == null }
        for (s in field.filter { it.value is DefenceCards && !(it.value as DefenceCards).isShieldActivated })
            for (c in unshielded) if (tryMove(s, c)) return "shield ${s.name} -> ${c.name}"
        for (a in field.filter { it.value is AgentsCards && it.value.shortEffect != Effects.FREEZE })
            for (t in targets + (field - a)) if (tryMove(a, t)) return "agent ${a.name} -> ${t.name}"
        return "nothing to do"
    }

    /** Chooses the card and taps the target; when nothing started, takes the card back and says false. */
    private fun GameRobot.tryMove(card: CardsPrefarbs, target: CardsPrefarbs): Boolean {
        val before = stage
        val holders = fieldHolders(R.id.rv_player) + fieldHolders(R.id.rv_enemy)
        val from = holders.firstOrNull { it.card == card } ?: return false
        val to = holders.firstOrNull { it.card == target } ?: return false
        tap(from.image)
        if (PlayerCardsAdapter.currentItemAction != ItemActions.WAS_CARD_CHOSEN_ON_FIELD) return false
        tap(to.image)
        if (PlayerCardsAdapter.currentItemAction != ItemActions.WAS_CARD_CHOSEN_ON_FIELD || openDialog() != null || stage != before) return true
        tap(from.image)
        return false
    }
}
