package com.norvimex.cardwarschaos

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.norvimex.cardwarschaos.game.sounds.AudioManager
import com.norvimex.cardwarschaos.game.sounds.GameSoundPool
import org.robolectric.shadows.ShadowSoundPool
import com.norvimex.cardwarschaos.ai.EnemyAI
import com.norvimex.cardwarschaos.game.GameFragment
import com.norvimex.cardwarschaos.game.GameInteractorImpl.GameStage
import com.norvimex.cardwarschaos.game.GamePresenter
import com.norvimex.cardwarschaos.game.IGame
import com.norvimex.cardwarschaos.game.adapters.CardsHolderBinding
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.clearAllHoldersCardsData
import com.norvimex.cardwarschaos.game.adapters.getAnimImageOfCard
import com.norvimex.cardwarschaos.game.adapters.getPointOfHolderItemView
import com.norvimex.cardwarschaos.game.cards.AllCards
import androidx.recyclerview.widget.RecyclerView
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** Drives the app as a player would: MainActivity, its menu and the game screen. */
class GameRobot {
    init {
        // A fresh app process: no state left by a game that an earlier test didn't finish.
        clearAllHoldersCardsData()
        PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
        CardsPrefarbs.wasHypnosEffectChecked = false
        CardsPrefarbs.lastNecromancerEffect = AllCards.Effects.NONE
        clearSnackbars()
        // The game's coroutines report their errors to the thread's handler, which only prints them.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> errors += e }
    }

    private val errors = mutableListOf<Throwable>()

    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = controller.get()

    /** Runs the main looper for the given game time; fails if the game threw meanwhile. */
    fun idle(ms: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        errors.firstOrNull()?.let { throw AssertionError("the game threw", it) }
    }

    fun tap(view: View) {
        check(view.performClick()) { "nothing handles a tap on $view" }
        idle()
    }

    fun tap(id: Int) = tap(activity.findViewById<View>(id))

    val fragment get() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
    val gameFragment get() = fragment as GameFragment
    val viewModel get() = gameFragment.viewModelGame
    val presenter get() = viewModel.presenter as GamePresenter
    val game: IGame.IGameInteractor get() = ReflectionHelpers.getField(presenter, "game")
    val enemyAi: EnemyAI get() = ReflectionHelpers.getField(presenter, "enemyAi")

    fun startGame(): GameRobot {
        tap(R.id.start_game_button)
        idle(100)
        return this
    }

    /** Taps a deck, then waits for the card's flight and the computer's own draw. */
    fun draw(deckImage: Int) {
        tap(deckImage)
        idle(2000)
    }

    /** The whole draft: five attack cards, then the given agents or defence deck. */
    fun draft(others: List<Int> = listOf(R.id.agents_cards_deck_image, R.id.agents_cards_deck_image, R.id.defence_cards_deck_image)) {
        repeat(5) { draw(R.id.military_cards_deck_image) }
        others.forEach { draw(it) }
    }

    /** Runs the main looper until the condition holds, failing after the given game time. */
    fun waitUntil(maxMs: Long = 30_000, condition: () -> Boolean) {
        var waited = 0L
        while (!condition()) {
            check(waited < maxMs) { "still waiting after $maxMs ms" }
            idle(50)
            waited += 50
        }
    }

    fun waitForAnimations() = waitUntil { PlayerCardsAdapter.currentItemAction != PlayerCardsAdapter.ItemActions.ANIMATION_PLAYING }

    /** Waits until the computer's move has played out and the player may move again. */
    fun waitForPlayersTurn() = waitUntil {
        stage == GameStage.PLAYER_MOVE && PlayerCardsAdapter.currentItemAction != PlayerCardsAdapter.ItemActions.ANIMATION_PLAYING
    }

    fun stageText() = activity.findViewById<TextView>(R.id.correct_stage_text).text.toString()

    val stage get() = presenter.stage

    /**
     * Skips the draft with chosen cards: each side's cards pass through its hand (so each card has
     * its view, as after a real draft), then lie on its field from slot 0 on, and the player moves.
     */
    fun deal(player: List<CardsPrefarbs>, enemy: List<CardsPrefarbs>, inHand: List<CardsPrefarbs> = emptyList()) {
        listOf(game.militaryCardsList, game.agentsCardsList, game.defenceCardsList)
            .forEach { (it as MutableList).removeAll(player + enemy + inHand) }
        game.playersCards.addAll(player + inHand)
        game.enemysCards.addAll(enemy)
        gameFragment.addCardInPlayerDeck(game.playersCards)
        gameFragment.addCardInEnemyDeck(game.enemysCards)
        idle(100)
        player.forEachIndexed { i, card -> card.value.isCardActive = true; viewModel.playerCardsField[i] = card }
        enemy.forEachIndexed { i, card -> card.value.isCardActive = true; viewModel.enemyCardsField[i] = card }
        gameFragment.addCardInPlayerDeck(inHand.toSet())
        gameFragment.addCardInEnemyDeck(emptySet())
        gameFragment.hideDecksImages()
        game.stage = GameStage.PLAYER_MOVE
        gameFragment.updateStageText(GameStage.PLAYER_MOVE)
        gameFragment.updatePlayerCardsField()
        gameFragment.updateEnemyCardsField()
        idle(100)
    }

    fun playerHolder(card: CardsPrefarbs) = fieldHolders(R.id.rv_player).first { it.card == card }
    fun enemyHolder(card: CardsPrefarbs) = fieldHolders(R.id.rv_enemy).first { it.card == card }
    fun emptyPlayerSlot() = fieldHolders(R.id.rv_player).first { it.card == null }

    fun fieldHolders(recyclerId: Int): List<CardsHolderBinding> {
        val rv = activity.findViewById<RecyclerView>(recyclerId)
        return (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) as CardsHolderBinding }
    }

    /** The enemy's card strikes as EnemyAI.activateSpecialPower makes it strike. */
    fun enemyStrikes(attacker: CardsPrefarbs, target: CardsPrefarbs) =
        attacker.specialPower(target, getAnimImageOfCard(target.name)!!, getPointOfHolderItemView(attacker.name),
            getPointOfHolderItemView(target.name), false)

    /** The enemy's card strikes, then the player's turn comes. */
    fun enemyHits(attacker: CardsPrefarbs, target: CardsPrefarbs) {
        enemyStrikes(attacker, target)
        waitForPlayersTurn()
    }

    /** The player's card attacks (or uses its power on) the enemy's card. */
    fun attack(card: CardsPrefarbs, target: CardsPrefarbs) {
        tap(playerHolder(card).image)
        tap(enemyHolder(target).image)
    }

    /** The dialog shown under the tag the game gives it (FINISH_GAME_DIALOG...), if any. */
    fun dialog(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /**
     * Runs the action and returns the text of the snackbar it shows. A snackbar still showing
     * would queue the new one behind it, and SnackbarManager holds a queued snackbar only through
     * a WeakReference, so a garbage collection meanwhile loses it; a fresh SnackbarManager shows
     * the new one at once.
     */
    fun snackbarOf(action: () -> Unit): String? {
        clearSnackbars()
        action()
        return snackbarText()
    }

    private fun clearSnackbars() =
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null)

    /** The text of the last snackbar the game showed. */
    fun snackbarText(): String? {
        idle()
        fun find(view: View): TextView? = when {
            view.id == com.google.android.material.R.id.snackbar_text -> view as TextView
            view is ViewGroup -> (view.childCount - 1 downTo 0).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(activity.window.decorView)?.text?.toString()
    }

    fun string(id: Int): String = activity.getString(id)

    /** The sound ids played so far, in order. */
    fun playedSounds(): List<Int> {
        val pool = ReflectionHelpers.getField<GameSoundPool>(AudioManager, "gameSoundPool")
        val played = ReflectionHelpers.getField<List<ShadowSoundPool.Playback>>(shadowOf(pool.soundPool), "playedSounds")
        return played.map { it.soundId }
    }

    companion object {
        fun CardsPrefarbs.hp() = value.hp
    }
}
