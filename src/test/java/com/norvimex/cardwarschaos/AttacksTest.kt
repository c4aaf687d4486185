/*
 * Robolectric tests that start a game, deal chosen cards to both sides, then play attacks through
 * GameRobot and check hit points, effects, the game stage, holder texts, snackbars, dialogs and
 * the win, lose and draw counters. Each board is built by game(), which runs its setup block after
 * the game starts and before dealing, so edits to a card's value (hp, effects, shields) are in
 * place when the cards are shown. Moves that hand the turn to the computer are followed by waits
 * for its answer and for the animations to end.
 */
package com.norvimex.cardwarschaos

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norvimex.cardwarschaos.GameRobot.Companion.hp
import com.norvimex.cardwarschaos.game.GameInteractorImpl.GameStage
import com.norvimex.cardwarschaos.game.cards.AllCards.Effects
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs.*
import com.norvimex.cardwarschaos.game.cards.DefenceCards
import com.norvimex.cardwarschaos.game.cards.MillitaryCards
import com.norvimex.cardwarschaos.game.dialogs.NecromancerAttacksDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AttacksTest {

    /** A started game with the chosen cards on the fields. */
    private fun game(player: List<CardsPrefarbs>, enemy: List<CardsPrefarbs>, setup: () -> Unit = {}): GameRobot {
        // The game has to be started before setup runs and before cards are dealt. Setup therefore
        // edits card values after the start and before deal shows the cards.
        val robot = GameRobot().startGame()
        setup()
        robot.deal(player, enemy)
        return robot
    }

    /**
     * This reads the number shown on the card's holder rather than the model, so the assertions
     * cover the screen too. By default it reads the computer's side; pass enemy = false for the
     * player's side.
     */
    private fun GameRobot.hpText(card: CardsPrefarbs, enemy: Boolean = true) =
        (if (enemy) enemyHolder(card) else playerHolder(card)).textHp.text.toString()

    private fun GameRobot.hitText(card: CardsPrefarbs, enemy: Boolean = true) =
        (if (enemy) enemyHolder(card) else playerHolder(card)).textHit.text.toString()

    /**
     * The short idle gives the death animation time to set the background. The check needs the
     * anim view to be visible and its background to come from the skull drawable, as the
     * Robolectric shadow reports.
     */
    private fun GameRobot.showsSkull(card: CardsPrefarbs, enemy: Boolean = true): Boolean {
        idle(50)
        val anim = (if (enemy) enemyHolder(card) else playerHolder(card)).imageAnim
        return anim.visibility == View.VISIBLE && shadowOf(anim.background).createdFromResId == R.drawable.scull
    }


    @Test
    fun vikingHitsForItsDamageKillsAndTheTurnPasses() {
        // The viking's 5 damage takes the samurai from 10 to 5. The samurai's 3 then takes the
        // viking from 5 to 2. A second hit of 5 finishes the samurai.
        val r = game(listOf(VIKING), listOf(SAMURAI))
        r.attack(VIKING, SAMURAI)
        r.waitForAnimations()
        assertEquals(5, SAMURAI.hp())
        assertEquals("5", r.hpText(SAMURAI))
        assertEquals(GameStage.ENEMY_MOVE, r.stage)
        assertEquals(r.string(R.string.enemy_move), r.stageText())

        r.waitForPlayersTurn()
        assertEquals(2, VIKING.hp())
        assertEquals("2", r.hpText(VIKING, enemy = false))
        assertEquals(r.string(R.string.your_move), r.stageText())

        // The counter is read before the killing blow, so the assertion below only needs it to go
        // up by one.
        val wins = r.gameFragment.preferences.getWinCounter()
        r.attack(VIKING, SAMURAI)
        r.waitForAnimations()
        assertEquals(0, SAMURAI.hp())
        assertTrue(r.showsSkull(SAMURAI))
        assertEquals(wins + 1, r.gameFragment.preferences.getWinCounter())
        assertNotNull(r.dialog("finishGameDialog"))
    }

    @Test
    fun samuraiWithOneHpKillsAnyAttackCardAndDiesItself() {
        // With 1 hp, the samurai's blow kills the elephant and the samurai dies too. Both attack
        // cards are then gone, so the draw counter goes up.
        val r = game(listOf(SAMURAI), listOf(ELEPHANT)) { SAMURAI.value.hp = 1 }
        val draws = r.gameFragment.preferences.getDrawCounter()
        r.attack(SAMURAI, ELEPHANT)
        r.waitForAnimations()
        assertEquals(0, ELEPHANT.hp())
        assertEquals(0, SAMURAI.hp())
        assertTrue(r.showsSkull(ELEPHANT))
        assertTrue(r.showsSkull(SAMURAI, enemy = false))
        assertEquals("0", r.hpText(SAMURAI, enemy = false))
        assertEquals(draws + 1, r.gameFragment.preferences.getDrawCounter())
    }

    @Test
    fun monsterLevelsUpAfterHittingAnAttackCard() {
        val r = game(listOf(MONSTER), listOf(ELEPHANT))
        r.attack(MONSTER, ELEPHANT)
        r.waitForAnimations()
        // The elephant loses the monster's old damage of 2, and only after that does the damage
        // grow to 4, which the holder's hit text shows.
        assertEquals(6, ELEPHANT.hp())
        assertEquals(4, (MONSTER.value as MillitaryCards).damagePoints)
        assertEquals("4", r.hitText(MONSTER, enemy = false))
        assertEquals(GameStage.ENEMY_MOVE, r.stage)
    }

    @Test
    fun artilleryShellIgnoresTheMineOnItsTarget() {
        // The mine is a friendly effect on the computer's viking. The shell takes the viking from
        // 5 to 2, the artillery stays at 10, and the mine is still there afterwards.
        val r = game(listOf(ARTILLERY), listOf(VIKING, SAMURAI)) { VIKING.value.agentEffect.friendlyEffect = Effects.MINED }
        r.attack(ARTILLERY, VIKING)
        r.waitForAnimations()
        assertEquals(2, VIKING.hp())
        assertEquals("2", r.hpText(VIKING))
        assertEquals(10, ARTILLERY.hp())
        assertEquals(Effects.MINED, VIKING.value.agentEffect.friendlyEffect)
        assertEquals(GameStage.ENEMY_MOVE, r.stage)
    }

    @Test
    fun musketeerShotStartsADuelThatKeepsBothCardsFightingEachOther() {
        val r = game(listOf(MUSKETEER), listOf(VIKING, SAMURAI))
        // The shot takes the samurai from 10 to 7 and puts both cards in a duel. The duelling pair
        // is expected at player slot 0 and enemy slot 4.
        r.attack(MUSKETEER, SAMURAI)
        r.waitForAnimations()
        assertEquals(7, SAMURAI.hp())
        assertEquals(Effects.IN_DUEL, SAMURAI.value.effect)
        assertEquals(Effects.IN_DUEL, MUSKETEER.value.effect)
        assertEquals(MUSKETEER, r.viewModel.playerCardsField[0])
        assertEquals(SAMURAI, r.viewModel.enemyCardsField[4])
        assertEquals(View.VISIBLE, r.activity.findViewById<View>(R.id.duel_image).visibility)
        assertEquals(r.string(R.string.cards_in_duel_now), r.snackbarText())

        // only the samurai (damage 3), not the viking (damage 5), may answer the musketeer
        r.waitForPlayersTurn()
        // The musketeer drops from 10 to 7, which is the samurai's 3. A hit from the viking would
        // have left it at 5.
        assertEquals(7, MUSKETEER.hp())
        // and the musketeer may not leave the duel to hit the viking
        r.attack(MUSKETEER, VIKING)
        // The fixed idle stands in for an animation wait, because the attack on the viking outside
        // the duel starts nothing. The viking staying at 5 is the check.
        r.idle(3000)
        assertEquals(5, VIKING.hp())
        // The musketeer is still chosen after the refused target, so one tap on the samurai is
        // enough, taking it from 7 to 4.
        r.tap(r.enemyHolder(SAMURAI).image)
        r.waitForAnimations()
        assertEquals(4, SAMURAI.hp())
        assertEquals("4", r.hpText(SAMURAI))
    }

    @Test
    fun aMusketeerInADuelAimedOutsideItSetsOffNoMineAndKeepsTheMove() {
        // The duel is set on the effects directly in setup, so no shot is needed first. The viking
        // outside it carries a mine.
        val r = game(listOf(MUSKETEER), listOf(SAMURAI, VIKING)) {
            MUSKETEER.value.effect = Effects.IN_DUEL
            SAMURAI.value.effect = Effects.IN_DUEL
            VIKING.value.agentEffect.friendlyEffect = Effects.MINED
        }
        r.attack(MUSKETEER, VIKING)
        r.idle(3000)
        // No hp changes, the mine stays, and the stage is still PLAYER_MOVE, so the player keeps
        // the move.
        assertEquals(listOf(10, 10, 5), listOf(MUSKETEER, SAMURAI, VIKING).map { it.hp() })
        assertEquals(Effects.MINED, VIKING.value.agentEffect.friendlyEffect)
        assertEquals(GameStage.PLAYER_MOVE, r.stage)
    }

    @Test
    fun aDuelEndsWhenOneOfItsOwnCardsDiesOfABurnAndNotWhenAnotherCardDoes() {
        // a burning card outside the duel dies at the end of the move that starts a duel with its burner
        var r = game(listOf(MUSKETEER, VIKING), listOf(FLAME_THROWER, SAMURAI)) { VIKING.value.hp = 4 }
        // The stage is set to ENEMY_MOVE before the flame thrower hits, so the hit counts as the
        // computer's move. The viking drops from 4 to 1 and starts burning.
        r.game.stage = GameStage.ENEMY_MOVE
        r.enemyHits(FLAME_THROWER, VIKING)
        r.attack(MUSKETEER, FLAME_THROWER)
        r.waitUntil { VIKING.hp() == 0 }
        assertEquals(listOf(Effects.IN_DUEL, Effects.IN_DUEL), listOf(MUSKETEER, FLAME_THROWER).map { it.value.effect })
        // The first activity is torn down before the second game is built.
        r.controller.pause().stop().destroy()

        // the burning musketeer starts a duel, and the last burn at the end of that move kills it
        r = game(listOf(MUSKETEER, VIKING), listOf(FLAME_THROWER, SAMURAI)) { MUSKETEER.value.hp = 4 }
        // Here the musketeer burns, going from 4 to 1. Its duel shot takes the samurai from 10 to
        // 7, and the burn at the end of that move leaves it at 0.
        r.game.stage = GameStage.ENEMY_MOVE
        r.enemyHits(FLAME_THROWER, MUSKETEER)
        r.attack(MUSKETEER, SAMURAI)
        r.waitUntil { MUSKETEER.hp() == 0 }
        assertEquals(Effects.NONE, SAMURAI.value.effect)
        assertEquals(View.GONE, r.activity.findViewById<View>(R.id.duel_image).visibility)
        // so the viking outside any duel may hit the samurai
        r.waitForPlayersTurn()
        r.attack(VIKING, SAMURAI)
        r.waitForAnimations()
        // The viking's 5 takes the samurai from 7 to 2. This only works because the duel ended
        // when the musketeer died.
        assertEquals(2, SAMURAI.hp())
    }

    @Test
    fun flameThrowerSetsTheTargetOnFireAndItBurnsAtTheEndOfTheNextMove() {
        // The flame thrower's 3 takes the samurai from 10 to 7 and leaves it burning. The
        // computer's samurai answers for 3, and later the burn takes 1 more, leaving 6.
        val r = game(listOf(FLAME_THROWER), listOf(SAMURAI))
        r.attack(FLAME_THROWER, SAMURAI)
        r.waitForAnimations()
        assertEquals(7, SAMURAI.hp())
        assertEquals("7", r.hpText(SAMURAI))
        assertEquals(Effects.BURNING, SAMURAI.value.shortEffect)
        assertEquals(GameStage.ENEMY_MOVE, r.stage)

        r.waitForPlayersTurn()
        assertEquals(7, FLAME_THROWER.hp())
        r.waitUntil { SAMURAI.value.shortEffect == Effects.NONE }
        assertEquals(6, SAMURAI.hp())
        assertEquals("6", r.hpText(SAMURAI))
    }

    @Test
    fun noCardCanBeChosenWhileAFlameThrowersKillingBlowIsOnItsWay() {
        // The flame thrower's blow of 3 kills the samurai, which has 3 hp. Until the samurai's hp
        // reaches 0, each tap on the viking must fail to choose it.
        val r = game(listOf(FLAME_THROWER, VIKING), listOf(SAMURAI, MONSTER)) { SAMURAI.value.hp = 3 }
        r.attack(FLAME_THROWER, SAMURAI)
        while (SAMURAI.hp() > 0) {
            r.tap(r.playerHolder(VIKING).image)
            assertNotEquals(VIKING, r.viewModel.playerChosenCard)
            r.idle(50)
        }
        assertEquals(GameStage.ENEMY_MOVE, r.stage)
    }

    @Test
    fun aLastBurnThatKillsTheLastAttackCardEndsTheGame() {
        // The blow of 3 leaves the viking at 1. The burn comes at the end of the computer's move,
        // after the computer has shielded the viking. The shield does not stop the burn, so the
        // player wins.
        val r = game(listOf(FLAME_THROWER), listOf(VIKING, DRAGON_SHIELD)) { VIKING.value.hp = 4 }
        val wins = r.gameFragment.preferences.getWinCounter()
        r.attack(FLAME_THROWER, VIKING)
        r.waitForAnimations()
        assertEquals(1, VIKING.hp())

        // the computer shields its viking, and at the end of that move the last burn kills it
        r.waitUntil { r.dialog("finishGameDialog") != null }
        assertEquals(DRAGON_SHIELD, (VIKING.value as MillitaryCards).shield)
        assertEquals(0, VIKING.hp())
        assertEquals(wins + 1, r.gameFragment.preferences.getWinCounter())
    }

    @Test
    fun aSamuraiWhoseLastBlowHitsAMirrorShieldLeavesItsDuelAndGetsNoStrikeBack() {
        // The duel, the mirror shield bound to the musketeer and the 1-hp samurai are all set by
        // hand.
        val r = game(listOf(SAMURAI, DRAGON_SHIELD), listOf(MUSKETEER, MIRROR_SHIELD)) { SAMURAI.value.hp = 1 }
        (MUSKETEER.value as MillitaryCards).shield = MIRROR_SHIELD
        (MIRROR_SHIELD.value as DefenceCards).apply { isShieldActivated = true; cardUsedBy = MUSKETEER }
        SAMURAI.value.effect = Effects.IN_DUEL
        MUSKETEER.value.effect = Effects.IN_DUEL
        // These calls bring the duel image and the computer's field in line with the state set
        // above. The idle lets the views redraw before the attack.
        r.gameFragment.setDuelImageVisibility(true)
        r.gameFragment.updateEnemyCardsField()
        r.idle()

        r.attack(SAMURAI, MUSKETEER)
        r.waitUntil { r.dialog("finishGameDialog") != null }
        assertEquals(0, SAMURAI.hp())
        // The shield takes the samurai's 3, going from 10 to 7, and the musketeer stays at 10. The
        // samurai ends at 0, which was the player's only attack card, and the duel is cleared.
        assertEquals(7, MIRROR_SHIELD.hp())
        assertEquals(10, MUSKETEER.hp())
        assertEquals(Effects.NONE, MUSKETEER.value.effect)
        assertEquals(View.GONE, r.activity.findViewById<View>(R.id.duel_image).visibility)
    }

    @Test
    fun necromancerWithoutDeadCardsOnlySaysSo() {
        val r = game(listOf(NECROMANCER), listOf(VIKING))
        // With no dead card anywhere, only a snackbar appears. There is no dialog, no damage, and
        // the stage stays PLAYER_MOVE.
        r.attack(NECROMANCER, VIKING)
        assertEquals(r.string(R.string.there_are_no_dead_cards), r.snackbarText())
        assertNull(r.dialog("necromancerCardsDialog"))
        assertEquals(5, VIKING.hp())
        assertEquals(GameStage.PLAYER_MOVE, r.stage)
    }

    @Test
    fun necromancerRaisesTheChosenDeadCardToAttack() {
        // Setting the viking's hp to 0 makes it a dead card that the dialog can offer.
        val r = game(listOf(NECROMANCER, VIKING), listOf(SAMURAI)) { VIKING.value.hp = 0 }
        r.attack(NECROMANCER, SAMURAI)
        r.idle(100)
        val dialog = r.dialog("necromancerCardsDialog")!!
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rv_dead_cards)
        assertEquals(listOf(VIKING), NecromancerAttacksDialog.deadCards)
        assertEquals(1, list.adapter!!.itemCount)

        // Tapping the only listed card raises the viking. Its 5 damage takes the samurai from 10
        // to 5, and the necromancer is then expected at 6.
        r.tap(list.getChildAt(0).findViewById<View>(R.id.card_image))
        r.idle(600)
        r.waitForAnimations()
        assertEquals(5, SAMURAI.hp())
        assertEquals("5", r.hpText(SAMURAI))
        assertEquals(6, NECROMANCER.hp())
        assertEquals(GameStage.ENEMY_MOVE, r.stage)
    }

    @Test
    fun darkMagicianFreezesItsTargetUntilTheEndOfTheNextMove() {
        val r = game(listOf(DARK_MAGICIAN), listOf(SAMURAI, MONSTER))
        r.attack(DARK_MAGICIAN, SAMURAI)
        r.waitForAnimations()
        assertEquals(7, SAMURAI.hp())
        assertEquals(Effects.FREEZE, SAMURAI.value.shortEffect)
        // The idle lets the freeze frame appear on the samurai's holder.
        r.idle(1500)
        assertEquals(R.drawable.ice_frame, shadowOf(r.enemyHolder(SAMURAI).imageAnim.background).createdFromResId)
        assertEquals(GameStage.ENEMY_MOVE, r.stage)

        // the frozen samurai cannot answer, so the monster (damage 2) does
        r.waitForPlayersTurn()
        // The frozen samurai cannot answer, so the monster's 2 takes the magician from 10 to 8.
        // The freeze is gone by the player's next turn.
        assertEquals(8, DARK_MAGICIAN.hp())
        assertEquals(Effects.NONE, SAMURAI.value.shortEffect)
    }

    @Test
    fun aPlayerCardFrozenByTheEnemyMagicianCannotBeChosen() {
        val r = game(listOf(VIKING, SAMURAI), listOf(DARK_MAGICIAN))
        // the computer's move, as EnemyAI.activateSpecialPower makes it
        r.game.stage = GameStage.ENEMY_MOVE
        r.enemyHits(DARK_MAGICIAN, VIKING)
        assertEquals(2, VIKING.hp())
        assertEquals(Effects.FREEZE, VIKING.value.shortEffect)
        assertEquals(GameStage.PLAYER_MOVE, r.stage)

        r.tap(r.playerHolder(VIKING).image)
        assertEquals(r.string(R.string.card_was_freezen_by_magician), r.snackbarText())
        assertNull(r.viewModel.playerChosenCard)

        // Attacking with the samurai ends the move, and that clears the freeze on the viking.
        r.attack(SAMURAI, DARK_MAGICIAN)
        r.waitForAnimations()
        assertEquals(7, DARK_MAGICIAN.hp())
        assertEquals(Effects.NONE, VIKING.value.shortEffect)
    }

    @Test
    fun riderKnightAlsoHitsTheCardInTheOtherRowOfTheSameColumn() {
        // The viking is dealt first and the samurai fifth. A blow of 3 takes the viking from 5 to
        // 2 and the samurai from 10 to 7, while the three cards between them stay at 10.
        val r = game(listOf(RIDER_KNIGHT), listOf(VIKING, MUSKETEER, ARTILLERY, DRUID, SAMURAI))
        r.attack(RIDER_KNIGHT, VIKING)
        r.waitForAnimations()
        assertEquals(2, VIKING.hp())
        assertEquals(7, SAMURAI.hp())
        assertEquals("2", r.hpText(VIKING))
        assertEquals("7", r.hpText(SAMURAI))
        assertEquals(listOf(10, 10, 10), listOf(MUSKETEER, ARTILLERY, DRUID).map { it.hp() })
        assertEquals(GameStage.ENEMY_MOVE, r.stage)
    }

    @Test
    fun aHypnotisedRiderKnightsBlowOnItselfLandsLikeAnyOther() {
        // The rider knight is dealt first and the viking fifth, the same places as the viking and
        // samurai in the test above. Under hypnosis its blow turns on itself and also lands on the
        // viking: the rider goes from 1 to 0 and the viking from 5 to 2.
        val r = game(listOf(RIDER_KNIGHT, DRUID, MUSKETEER, ARTILLERY, VIKING), listOf(SAMURAI)) {
            RIDER_KNIGHT.value.hp = 1
            RIDER_KNIGHT.value.agentEffect.enemyEffect = Effects.HYPNOSED
            listOf(DRUID, MUSKETEER, ARTILLERY).forEach { it.value.hp = 0 }
            VIKING.value.hp = 5
        }
        r.attack(RIDER_KNIGHT, SAMURAI)
        r.waitForAnimations()
        assertEquals(listOf(2, 0, 10), listOf(VIKING, RIDER_KNIGHT, SAMURAI).map { it.hp() })
        assertEquals(GameStage.ENEMY_MOVE, r.stage)
        // the computer's samurai then kills the viking, the player's last attack card
        val losses = r.gameFragment.preferences.getLoseCounter()
        // The computer's samurai then takes the viking from 2 to 0. The long idle leaves time for
        // the end of the game to be counted before the loss counter is read.
        r.waitUntil { r.presenter.isGameFinished }
        r.idle(5000)
        assertEquals(0, VIKING.hp())
        assertEquals(losses + 1, r.gameFragment.preferences.getLoseCounter())
    }

    @Test
    fun druidPoisonLowersTheTargetsDamageUntilTheEndOfTheNextMove() {
        val r = game(listOf(DRUID), listOf(SAMURAI))
        // The poison shows the samurai's hit as 1 instead of 3, so its answer only takes the druid
        // from 10 to 9. Its damage of 3 comes back once the short effect ends.
        r.attack(DRUID, SAMURAI)
        r.waitForAnimations()
        assertEquals(7, SAMURAI.hp())
        assertEquals(Effects.POISONED, SAMURAI.value.shortEffect)
        assertEquals("1", r.hitText(SAMURAI))

        // the poisoned samurai hits for 1, then its damage comes back
        r.waitForPlayersTurn()
        assertEquals(9, DRUID.hp())
        r.waitUntil { SAMURAI.value.shortEffect == Effects.NONE }
        assertEquals(3, (SAMURAI.value as MillitaryCards).damagePoints)
        assertEquals("3", r.hitText(SAMURAI))
    }

    @Test
    fun elephantTramplesThroughAShieldHittingCardAndShieldForHalf() {
        // The shield is put on the viking in setup, so the elephant's blow has to go through it.
        val r = game(listOf(ELEPHANT), listOf(VIKING, DRAGON_SHIELD)) {
            (VIKING.value as MillitaryCards).shield = DRAGON_SHIELD
            (DRAGON_SHIELD.value as DefenceCards).isShieldActivated = true
            (DRAGON_SHIELD.value as DefenceCards).cardUsedBy = VIKING
        }
        r.attack(ELEPHANT, VIKING)
        r.waitForAnimations()
        // The viking loses 2, going from 5 to 3. The shield's own holder text shows 8.
        assertEquals(3, VIKING.hp())
        assertEquals(8, DRAGON_SHIELD.hp())
        assertEquals("3", r.hpText(VIKING))
        assertEquals("8", r.enemyHolder(VIKING).shieldHpText.text.toString())
    }

    @Test
    fun summonersOrcHalvesTheNextHitAndLeaves() {
        val r = game(listOf(SUMMONER), listOf(VIKING))
        // The summoner's 3 takes the viking from 5 to 2 and calls the orc. The viking's answer of
        // 5 is halved to 2, leaving the summoner at 6, and the orc leaves after that hit.
        r.attack(SUMMONER, VIKING)
        r.waitForAnimations()
        assertEquals(2, VIKING.hp())
        assertEquals(Effects.ORC_ACTIVE, SUMMONER.value.longEffect)

        // the viking's 5 becomes 2
        r.waitForPlayersTurn()
        assertEquals(6, SUMMONER.hp())
        assertEquals("6", r.hpText(SUMMONER, enemy = false))
        assertEquals(Effects.NONE, SUMMONER.value.longEffect)
    }
}
