/*
 * Robolectric tests that start a game from the menu through GameRobot and check drafting limits,
 * card info dialogs, turns, game endings, leaving a game and sounds. The private extensions at the
 * top read the hand adapters, deck visibility, showing dialogs and the win, lose and draw
 * counters. Each test first calls startGame. It then either draws through the real draft or calls
 * deal, which lays out chosen cards and hands the player the move. Counters live in the game's
 * preferences, so they build up across games within one test.
 */
package com.norvimex.cardwarschaos

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.norvimex.cardwarschaos.GameRobot.Companion.hp
import com.norvimex.cardwarschaos.game.GameFragment
import com.norvimex.cardwarschaos.game.GameInteractorImpl.GameStage
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.cards.AllCards
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs.*
import com.norvimex.cardwarschaos.game.cards.DefenceCards
import com.norvimex.cardwarschaos.game.cards.MillitaryCards
import com.norvimex.cardwarschaos.game.dialogs.CardInfoDialog
import com.norvimex.cardwarschaos.game.dialogs.FinishGameDialog
import com.norvimex.cardwarschaos.game.dialogs.GameEndedStatisticDialog
import com.norvimex.cardwarschaos.game.sounds.SoundsName
import com.norvimex.cardwarschaos.menu.MainMenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The jobs of a game started from the menu, played through MainActivity's game screen. */
@RunWith(RobolectricTestRunner::class)
class GameJobsTest {

    /**
     * Uses the adapter's itemCount rather than childCount, so cards not laid out still count; the
     * adapter!! fails the test if no adapter is attached.
     */
    private fun GameRobot.handCount() = activity.findViewById<RecyclerView>(R.id.rv_player_cards).adapter!!.itemCount
    private fun GameRobot.enemyHandCount() = activity.findViewById<RecyclerView>(R.id.rv_enemy_cards).adapter!!.itemCount
    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
     */
    private fun GameRobot.deckShown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    /** Taps the hand card (its holder's card_image in rv_player_cards) holding the first card that matches. */
    private fun GameRobot.tapHandCard(match: (CardsPrefarbs) -> Boolean): CardsPrefarbs {
        // Searches laid-out children only, so a matching card without a bound holder makes first
        // throw NoSuchElementException.
        val rv = activity.findViewById<RecyclerView>(R.id.rv_player_cards)
        val child = (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { match(viewModel.playerDeck[rv.getChildAdapterPosition(it)]) }
        tap(child.findViewById<View>(R.id.card_image))
        // Reads playerDeck again at the child's adapter position after the tap's idle, so the card
        // returned is whatever sits there then.
        return viewModel.playerDeck[rv.getChildAdapterPosition(child)]
    }

    /**
     * Idling first commits pending fragment transactions. Only a dialog whose Dialog is showing
     * counts, so a dismissed fragment still attached gives null.
     */
    private inline fun <reified T : DialogFragment> GameRobot.shown(): T? {
        idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.dialog?.isShowing == true }
    }

    /**
     * requireView throws if the dialog's view was never created.
     */
    private fun DialogFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun GameRobot.back() {
        // Going through the dispatcher reaches whatever back callback the game registered, as a
        // system back press would.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    /**
     * Order is wins, losses, draws, so Triple(0, 1, 0) below means exactly one loss.
     */
    private fun GameRobot.counts() = gameFragment.preferences.let { Triple(it.getWinCounter(), it.getLoseCounter(), it.getDrawCounter()) }

    @Test
    fun draftingTheHandsKeepsTheLimitsAndEndsAtEightAndEight() {
        val robot = GameRobot().startGame()
        assertTrue(robot.fragment is GameFragment)
        // each deck shows its word under its image
        listOf(R.id.military_cards_deck to "Attack", R.id.agents_cards_deck to "Agents", R.id.defence_cards_deck to "Defence")
            .forEach { (deck, word) ->
                assertTrue(robot.deckShown(deck))
                // The label is taken as the deck group's second child; a layout change there
                // breaks this cast.
                val label = robot.activity.findViewById<ViewGroup>(deck).getChildAt(1) as TextView
                assertEquals(View.VISIBLE, label.visibility)
                assertEquals(word, label.text.toString())
            }

        // One tap yields one card for the player, and the idle inside draw lets the computer draw
        // its own as well.
        robot.draw(R.id.military_cards_deck_image)
        assertEquals(1, robot.handCount())
        assertEquals("the computer drew its own", 1, robot.enemyHandCount())

        // Trace: 1 + 3 = 4 attack cards, then 2 shields make 6; the third shield is refused with a
        // snackbar and the hand stays at 6.
        repeat(3) { robot.draw(R.id.military_cards_deck_image) }
        repeat(2) { robot.draw(R.id.defence_cards_deck_image) }
        robot.draw(R.id.defence_cards_deck_image) // a third shield
        assertEquals(robot.string(R.string.you_took_max_size_of_such_type_cards), robot.snackbarText())
        assertEquals(6, robot.handCount())

        // The fifth attack card is accepted (7); the sixth is refused, so the attack cap is 5.
        robot.draw(R.id.military_cards_deck_image)
        robot.draw(R.id.military_cards_deck_image) // a sixth attack card
        assertEquals(robot.string(R.string.you_took_max_size_of_attack_cards), robot.snackbarText())
        assertEquals(7, robot.handCount())

        // The agents deck is emptied in place to force the empty-deck snackbar, then refilled from
        // the copy so the next draw can succeed.
        val agentsDeck = robot.game.agentsCardsList as MutableList
        val agents = agentsDeck.toList()
        agentsDeck.clear()
        robot.draw(R.id.agents_cards_deck_image)
        assertEquals(robot.string(R.string.deck_is_empty), robot.snackbarText())
        assertEquals(7, robot.handCount())
        agentsDeck.addAll(agents)

        // 5 attack + 2 shields + 1 agent = 8; the computer reaches 8 in step, after which the
        // decks hide and the player moves.
        robot.draw(R.id.agents_cards_deck_image)
        assertEquals(8, robot.handCount())
        assertEquals(8, robot.enemyHandCount())
        assertEquals(8, robot.game.playersCards.size)
        assertEquals(8, robot.game.enemysCards.size)
        listOf(R.id.military_cards_deck, R.id.agents_cards_deck, R.id.defence_cards_deck)
            .forEach { assertFalse(robot.deckShown(it)) }
        assertEquals(GameStage.PLAYER_MOVE, robot.stage)
        assertEquals(robot.string(R.string.your_move), robot.stageText())
    }

    @Test
    fun cardInfoShowsTheCardFromHandFieldsAndShield() {
        val robot = GameRobot().startGame()
        // Player field: necromancer, viking and steel shield; enemy field: samurai; player's hand:
        // miner.
        robot.deal(listOf(NECROMANCER, VIKING, STEEL_SHIELD), listOf(SAMURAI), inHand = listOf(MINER))
        (VIKING.value as MillitaryCards).shield = STEEL_SHIELD
        (STEEL_SHIELD.value as DefenceCards).isShieldActivated = true
        (STEEL_SHIELD.value as DefenceCards).cardUsedBy = VIKING
        // The field views rebind only on update, so the shield link set directly on the cards
        // needs this call and an idle to show its info button.
        robot.gameFragment.updatePlayerCardsField()
        robot.idle()

        // The miner is the only hand card, so child 0 holds it.
        val hand = robot.activity.findViewById<RecyclerView>(R.id.rv_player_cards).getChildAt(0)
        listOf(
            hand.findViewById<View>(R.id.info_card_button) to MINER,
            robot.playerHolder(NECROMANCER).view.findViewById<View>(R.id.info_card_button) to NECROMANCER,
            robot.playerHolder(VIKING).view.findViewById<View>(R.id.shield_info_button) to STEEL_SHIELD,
            robot.enemyHolder(SAMURAI).view.findViewById<View>(R.id.info_card_button) to SAMURAI,
        ).forEach { (button, card) ->
            robot.tap(button)
            val dialog = robot.shown<CardInfoDialog>()
            assertNotNull("no info for $card", dialog)
            assertEquals(robot.activity.getString(card.value.name), dialog!!.text(R.id.card_name))
            assertEquals(robot.activity.getString(card.value.description), dialog.text(R.id.card_description))
            // The dialog shows baseHp, not the current hp.
            assertEquals(card.value.baseHp.toString(), dialog.text(R.id.hp_text))
            // The necromancer shows "?" as its hit. Cards that are not MillitaryCards give null,
            // and their hit text is not checked.
            val damage = when (card) {
                NECROMANCER -> "?"
                else -> (card.value as? MillitaryCards)?.baseDamage?.toString()
            }
            if (damage != null) assertEquals(damage, dialog.text(R.id.hit_text))
            // Each dialog is closed with OK before the next button is tapped, and the next line
            // checks it really closed.
            robot.tap(dialog.requireView().findViewById<View>(R.id.ok_button))
            assertNull("$card info stays open", robot.shown<CardInfoDialog>())
        }
    }

    @Test
    fun playingACardPlacesItPassesTheTurnAndTheComputerPlays() {
        val robot = GameRobot().startGame()
        robot.draft()
        assertEquals(GameStage.PLAYER_MOVE, robot.stage)

        // Picks the first laid-out hand card that is an attack card.
        val card = robot.tapHandCard { it.value is MillitaryCards }
        // With a hand card chosen, tapping an empty slot on the player's field places it there.
        robot.tap(robot.emptyPlayerSlot().image)
        assertTrue(card in robot.viewModel.playerCardsField)
        assertTrue(card.value.isCardActive)
        // 8 drafted cards minus the one placed.
        assertEquals(7, robot.handCount())
        assertEquals(GameStage.ENEMY_MOVE, robot.stage)
        assertEquals(robot.string(R.string.enemy_move), robot.stageText())

        // Polls until the stage is PLAYER_MOVE again and no animation plays.
        robot.waitForPlayersTurn()
        // The computer placed exactly one card, taking its hand from 8 to 7.
        assertEquals(1, robot.viewModel.enemyCardsField.count { it != null })
        assertEquals(7, robot.enemyHandCount())
        assertEquals(robot.string(R.string.your_move), robot.stageText())
    }

    @Test
    fun aPlayerWhoPutsACardMovesAgainWhileTheComputerHasNoMove() {
        val robot = GameRobot().startGame()
        robot.deal(listOf(VIKING), listOf(SAMURAI), inHand = listOf(MONSTER))
        // The frozen samurai is the computer's only card, and deal left the computer's hand empty,
        // so it has no move and the turn returns to the player.
        SAMURAI.value.shortEffect = AllCards.Effects.FREEZE // and the computer's hand is empty

        robot.tapHandCard { it == MONSTER }
        robot.tap(robot.emptyPlayerSlot().image)
        assertTrue(MONSTER.value.isCardActive)
        assertEquals(GameStage.PLAYER_MOVE, robot.stage)
    }

    @Test
    fun anAgentPutWithNoTargetOnTheEnemyFieldPassesTheTurn() {
        val robot = GameRobot().startGame()
        robot.deal(listOf(NECROMANCER), listOf(ARTILLERY), inHand = listOf(HYPNOTIST))

        // the hypnotist may not hypnotise artillery, nor its own necromancer
        robot.tapHandCard { it == HYPNOTIST }
        // With no valid target, the turn goes straight to ENEMY_MOVE without a targeting step.
        robot.tap(robot.emptyPlayerSlot().image)
        assertEquals(GameStage.ENEMY_MOVE, robot.stage)
    }

    @Test
    fun aWonGameIsCountedShownAndANewGameStartsClean() {
        val robot = GameRobot().startGame()
        // The enemy's living shield does not keep it in the game; only attack cards do.
        robot.deal(listOf(VIKING), listOf(SAMURAI, STEEL_SHIELD))
        // Low enough that one viking attack ends the game, as the single win counted below
        // expects.
        SAMURAI.value.hp = 5
        // Leftovers that the end of a game must clear.
        CardsPrefarbs.lastNecromancerEffect = AllCards.Effects.HYPNOSED
        CardsPrefarbs.wasHypnosEffectChecked = true

        // Cleared so that only logs written by this game's end are checked.
        ShadowLog.clear()
        robot.attack(VIKING, SAMURAI)
        // The end of the game runs only once the attack animation stops.
        robot.waitForAnimations()
        assertEquals(Triple(1, 0, 0), robot.counts())
        val dialog = robot.shown<GameEndedStatisticDialog>()!!
        assertEquals(robot.string(R.string.you_win), dialog.text(R.id.win_or_lose_text))
        // The statistic text is the label, two spaces, then the count.
        assertEquals("${robot.string(R.string.wins)}  1", dialog.text(R.id.wins_statistic_text))
        assertEquals("${robot.string(R.string.lose)}  0", dialog.text(R.id.lose_statistic_text))
        assertEquals("${robot.string(R.string.draw)}  0", dialog.text(R.id.draw_statistic_text))
        // Play services are missing here, so the ad manager went to the StartApp stand-in.
        assertTrue(ShadowLog.getLogsForTag("StartAppAd").isNotEmpty())

        // ok_button2 leaves the game for the main menu.
        robot.tap(dialog.requireView().findViewById<View>(R.id.ok_button2))
        assertTrue(robot.fragment is MainMenuFragment)

        // The same robot starts again, so the checks below prove the end of the last game reset
        // the shared card state.
        robot.startGame()
        assertEquals(GameStage.PLAYER_CHOOSING_CARDS, robot.stage)
        // Every card is back in one of the three decks: their sizes sum to the number of
        // CardsPrefarbs values, so none was lost or duplicated.
        assertEquals(CardsPrefarbs.values().size, robot.game.militaryCardsList.size + robot.game.agentsCardsList.size + robot.game.defenceCardsList.size)
        assertTrue(robot.game.playersCards.isEmpty() && robot.game.enemysCards.isEmpty())
        assertTrue(robot.viewModel.playerCardsField.all { it == null } && robot.viewModel.enemyCardsField.all { it == null })
        assertEquals(0, robot.handCount())
        // The samurai set to 5 hp above is back at 10.
        assertEquals(10, SAMURAI.hp())
        assertFalse(VIKING.value.isCardActive)
        assertEquals(PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN, PlayerCardsAdapter.currentItemAction)
        assertFalse(CardsPrefarbs.wasHypnosEffectChecked)
        assertEquals(AllCards.Effects.NONE, CardsPrefarbs.lastNecromancerEffect)
        assertTrue(robot.deckShown(R.id.military_cards_deck))
    }

    @Test
    fun leavingAGameAsksFirstAndCountsALossOnlyAfterTheDraft() {
        val robot = GameRobot().startGame()
        robot.draw(R.id.military_cards_deck_image)
        // Back during a game opens FinishGameDialog instead of leaving.
        robot.back()
        val ask = robot.shown<FinishGameDialog>()!!
        // "No" closes the dialog and keeps the game screen.
        robot.tap(ask.requireView().findViewById<View>(R.id.no_button))
        assertNull(robot.shown<FinishGameDialog>())
        assertTrue(robot.fragment is GameFragment)

        robot.back()
        // "Yes" during the draft goes to the menu with no statistic dialog, since no loss is
        // counted before the draft ends.
        robot.tap(robot.shown<FinishGameDialog>()!!.requireView().findViewById<View>(R.id.yes_button))
        assertTrue(robot.fragment is MainMenuFragment)
        assertNull(robot.shown<GameEndedStatisticDialog>())

        // the same after the app went to the background and came back, or the screen turned with the dialog open
        for (leave in listOf({ robot.controller.pause().stop().start().resume(); robot.back() }, { robot.back(); robot.controller.recreate() })) {
            // The first way leaves after a pause, stop, start and resume. The second recreates the
            // activity with the dialog open, so the dialog must survive recreation to be found.
            robot.startGame()
            leave()
            robot.tap(robot.shown<FinishGameDialog>()!!.requireView().findViewById<View>(R.id.yes_button))
            assertTrue(robot.fragment is MainMenuFragment)
            assertNull(robot.shown<FinishGameDialog>())
        }

        robot.startGame()
        // Leaving during the draft, four times above, counted nothing.
        assertEquals(Triple(0, 0, 0), robot.counts())
        // deal ends the draft, so this exit counts one loss and shows the statistic dialog.
        robot.deal(listOf(VIKING), listOf(SAMURAI))
        robot.back()
        robot.tap(robot.shown<FinishGameDialog>()!!.requireView().findViewById<View>(R.id.yes_button))
        assertEquals(Triple(0, 1, 0), robot.counts())
        val stats = robot.shown<GameEndedStatisticDialog>()!!
        assertEquals(robot.string(R.string.you_lose), stats.text(R.id.win_or_lose_text))
        assertEquals("${robot.string(R.string.lose)}  1", stats.text(R.id.lose_statistic_text))
    }

    @Test
    fun takingACardAndChoosingOnePlaySounds() {
        val robot = GameRobot().startGame()
        // A plain tap, not draw, so the sound list is read before the card's flight; the idle
        // after it lets the draw finish.
        robot.tap(R.id.military_cards_deck_image)
        assertEquals(listOf(SoundsName.TAKE_CARD_SOUND.soundId), robot.playedSounds())
        robot.idle(2000)

        robot.deal(listOf(VIKING), listOf(SAMURAI), inHand = listOf(DRUID))
        // Only sounds played after this point are compared, leaving out those from drawing.
        val before = robot.playedSounds().size
        robot.tapHandCard { it == DRUID }
        // Choosing a hand card plays exactly one click sound.
        assertEquals(listOf(SoundsName.CLICK_SOUND.soundId), robot.playedSounds().drop(before))
    }

    // Rules the jobs rest on.

    @Test
    fun defenceAndAgentCardsStopAtThreeTogether() {
        val robot = GameRobot().startGame()
        // One shield and two agents: each kind is under its own cap, but together they are at 3.
        listOf(R.id.defence_cards_deck_image, R.id.agents_cards_deck_image, R.id.agents_cards_deck_image).forEach { robot.draw(it) }
        // Both a further shield and a further agent are refused with the same snackbar, leaving
        // the hand at 3.
        for (deck in listOf(R.id.defence_cards_deck_image, R.id.agents_cards_deck_image)) {
            robot.draw(deck)
            assertEquals(robot.string(R.string.you_took_max_size_of_such_type_cards), robot.snackbarText())
        }
        assertEquals(3, robot.handCount())
    }

    @Test
    fun theEndCountsADrawBeforeALossAndALossWhenTheComputerKillsTheLastCard() {
        val robot = GameRobot().startGame()
        robot.deal(listOf(SAMURAI), listOf(VIKING))
        // The samurai's strike kills the viking while the counterblow kills the samurai, so both
        // sides lose their last attack card.
        SAMURAI.value.hp = 1 // a samurai at 1 hp kills and dies with its blow
        robot.attack(SAMURAI, VIKING)
        robot.waitForAnimations()
        // That ending counts as a draw, not a loss.
        assertEquals(Triple(0, 0, 1), robot.counts())
        val draw = robot.shown<GameEndedStatisticDialog>()!!
        assertEquals(robot.string(R.string.draw_text), draw.text(R.id.win_or_lose_text))
        robot.tap(draw.requireView().findViewById<View>(R.id.ok_button2))

        // The same robot keeps the counters, so this game's loss adds to the draw.
        robot.startGame()
        robot.deal(listOf(VIKING), listOf(SAMURAI))
        // At 3 hp the viking dies to the samurai, and the lost game comes from the computer
        // killing it.
        VIKING.value.hp = 3
        robot.attack(VIKING, SAMURAI)
        // Polled because the ending may come only after the computer's move.
        robot.waitUntil { robot.shown<GameEndedStatisticDialog>() != null }
        assertEquals(0, VIKING.hp())
        assertEquals(Triple(0, 1, 1), robot.counts())
        assertEquals(robot.string(R.string.you_lose), robot.shown<GameEndedStatisticDialog>()!!.text(R.id.win_or_lose_text))
    }

    @Test
    fun aGameEndedByAHitOnAShieldAndItsCardOrByAMineIsCountedOnceWithOneDialog() {
        // Each call builds a fresh GameRobot, but the preferences keep their counts, so the second
        // call expects the first call's win as well.
        fun endsOnce(attacker: CardsPrefarbs, target: CardsPrefarbs, other: CardsPrefarbs, counts: Triple<Int, Int, Int>, setup: GameRobot.() -> Unit) {
            val robot = GameRobot().startGame()
            robot.deal(listOf(attacker), listOf(target, other))
            robot.setup()
            robot.attack(attacker, target)
            robot.waitUntil { robot.shown<GameEndedStatisticDialog>() != null }
            // Extra time lets any second ending add a count or a dialog before the checks.
            robot.idle(5000)
            assertEquals(counts, robot.counts())
            // single() fails on zero or on more than one statistic dialog.
            val dialog = robot.activity.supportFragmentManager.fragments.filterIsInstance<GameEndedStatisticDialog>().single()
            assertEquals("${robot.string(R.string.wins)}  ${counts.first}", dialog.text(R.id.wins_statistic_text))
            assertEquals("${robot.string(R.string.lose)}  ${counts.second}", dialog.text(R.id.lose_statistic_text))
            robot.tap(dialog.requireView().findViewById<View>(R.id.ok_button2))
        }
        // the elephant hits the computer's last attack card and the shield on it
        endsOnce(ELEPHANT, SAMURAI, MAGIC_SHIELD, Triple(1, 0, 0)) {
            // At 1 hp with an active magic shield, the elephant's hit lands on both the shield and
            // the samurai.
            SAMURAI.value.hp = 1
            (SAMURAI.value as MillitaryCards).shield = MAGIC_SHIELD
            (MAGIC_SHIELD.value as DefenceCards).apply { isShieldActivated = true; cardUsedBy = SAMURAI }
            // Rebinds the enemy field so the shield set on the card shows.
            gameFragment.updateEnemyCardsField()
        }
        // the computer's mine kills the player's last attack card, and its burn lands on it after that move
        endsOnce(MUSKETEER, FLAME_THROWER, MINER, Triple(1, 1, 0)) {
            // At 4 hp the musketeer survives the flame thrower's strike but dies to the mine that
            // follows.
            MUSKETEER.value.hp = 4
            // Set so the enemy's strike plays out as on the computer's turn; enemyHits then waits
            // for the player's turn.
            game.stage = GameStage.ENEMY_MOVE
            enemyHits(FLAME_THROWER, MUSKETEER)
            // The mine lies on the musketeer, so its attack on the flame thrower sets it off;
            // Triple(1, 1, 0) is the first call's win plus this one loss.
            MUSKETEER.value.agentEffect.enemyEffect = AllCards.Effects.MINED
        }
    }
}
