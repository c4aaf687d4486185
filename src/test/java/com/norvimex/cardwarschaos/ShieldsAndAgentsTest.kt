/*
 * Plays defence and agent cards in games built by game(), which starts a GameRobot and deals the
 * given CardsPrefarbs to the player's and the computer's fields. A test picks a card and then taps
 * a target through use. It then waits for animations or for the computer's turn and checks hit
 * points, agentEffect fields, shield and effect views, snackbar texts and played sounds. Refusals
 * go through refusal, which returns the snackbar text, and assertNothingHappened then checks that
 * the move stayed with the player and that no card changed. Some tests write card state, such as
 * effects and hp, directly on the entries' value.
 */
package com.norvimex.cardwarschaos

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norvimex.cardwarschaos.GameRobot.Companion.hp
import com.norvimex.cardwarschaos.game.GameInteractorImpl.GameStage
import com.norvimex.cardwarschaos.game.cards.AllCards.Effects
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs.*
import com.norvimex.cardwarschaos.game.cards.MillitaryCards
import com.norvimex.cardwarschaos.game.dialogs.IllusionistDialog
import com.norvimex.cardwarschaos.game.dialogs.ThiefDialog
import com.norvimex.cardwarschaos.game.sounds.SoundsName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Defence and agent cards in a started game, played by taps as the player plays them. */
@RunWith(RobolectricTestRunner::class)
class ShieldsAndAgentsTest {

    // ---- shields ----

    @Test
    fun smokeShieldGoesOnOwnCardRefusesASecondShieldAndVanishesAfterTheFirstHit() {
        // With a lone viking on the computer's field, that viking is the only card that can attack
        // the samurai.
        val r = game(listOf(SAMURAI, SMOKE_SHIELD, MIRROR_SHIELD), listOf(VIKING))
        r.use(SMOKE_SHIELD, SAMURAI)
        assertEquals(SMOKE_SHIELD, SAMURAI.shield)
        assertEquals(View.VISIBLE, r.playerHolder(SAMURAI).shieldItem.visibility)
        assertTrue(r.fieldHolders(R.id.rv_player).none { it.card == SMOKE_SHIELD })
        // placing the smoke shield gives the player another move
        assertEquals(GameStage.PLAYER_MOVE_DEFENCE_OR_AGENT, r.stage)

        // snackbarOf runs the tap and returns the snackbar text it raised; the second shield must
        // be refused and the first must stay on the card.
        assertEquals(r.string(R.string.card_has_active_shield), r.snackbarOf { r.use(MIRROR_SHIELD, SAMURAI) })
        assertEquals(SMOKE_SHIELD, SAMURAI.shield)

        // The blow is absorbed: the samurai stays at 10 and the shield reads 5. The shield then
        // leaves the card, its icon goes GONE and the smoke sound plays.
        r.enemyHits(VIKING, SAMURAI)
        assertEquals(10, SAMURAI.hp())
        assertEquals(5, SMOKE_SHIELD.hp())
        assertNull(SAMURAI.shield)
        assertEquals(View.GONE, r.playerHolder(SAMURAI).shieldItem.visibility)
        assertTrue(SoundsName.SMOKE_SOUND.soundId in r.playedSounds())
    }

    @Test
    fun mirrorShieldStrikesBackAtItsAttacker() {
        val r = game(listOf(SAMURAI, MIRROR_SHIELD), listOf(VIKING))
        r.use(MIRROR_SHIELD, SAMURAI)
        // The run waits for the reflected damage to reach the viking and then for the computer's
        // move to finish before any hp is read.
        r.waitUntil { VIKING.hp() < 5 }
        r.waitForPlayersTurn()
        assertEquals(10, SAMURAI.hp())
        // The viking's 5 land on the mirror, taking it from 10 to 5, while the samurai behind it
        // keeps 10.
        assertEquals(10 - 5, MIRROR_SHIELD.hp())
        // half of the viking's 5, at least 2
        assertEquals(5 - 2, VIKING.hp())
        assertTrue(SoundsName.MAGIC_SWORD.soundId in r.playedSounds())
    }

    @Test
    fun aMirrorShieldHitByItsOwnHypnosedWearerDoesNotStrikeItself() {
        // the hypnosed rider knight can only hit its own miner, and with it the card of the
        // other row: the knight itself, through its mirror shield
        val r = game(listOf(RIDER_KNIGHT, DRAGON_SHIELD, STEEL_SHIELD, SMOKE_SHIELD, MINER, MIRROR_SHIELD), listOf(ELEPHANT))
        r.use(MIRROR_SHIELD, RIDER_KNIGHT)
        r.waitForPlayersTurn()
        // Hypnosis is written straight onto the knight's agentEffect, with isEnemyEffectForEnemy
        // true, so the player's own knight becomes the hypnosed attacker without a hypnotist card.
        RIDER_KNIGHT.value.agentEffect.enemyEffect = Effects.HYPNOSED
        RIDER_KNIGHT.value.agentEffect.isEnemyEffectForEnemy = true
        // Hit points are read before the attack, so the asserts compare against these values and
        // not against base hp.
        val (knight, mirror) = RIDER_KNIGHT.hp() to MIRROR_SHIELD.hp()

        r.attack(RIDER_KNIGHT, ELEPHANT)
        r.waitUntil { MINER.hp() < 10 }
        r.waitForAnimations()
        // The miner and the mirror each lose the knight's 3, while the knight itself loses
        // nothing.
        assertEquals(10 - 3, MINER.hp())
        assertEquals(mirror - 3, MIRROR_SHIELD.hp())
        assertEquals(knight, RIDER_KNIGHT.hp())
    }

    @Test
    fun steelAndMagicShieldsDoubleOrHalveABlowByItsAttackerAndDragonTakesItWhole() {
        // Integer division applies: steel halves the viking's 5 to 2, leaving 8, and doubles the
        // druid's 3 to 6, leaving 4. Magic halves the druid's 3 to 1, leaving 9, and doubles the
        // viking's 5 to 10, which brings it to 0.
        assertEquals(10 - 5 / 2, shieldHpAfterEnemyHit(STEEL_SHIELD, VIKING))
        assertEquals(10 - 3 * 2, shieldHpAfterEnemyHit(STEEL_SHIELD, DRUID))
        assertEquals(10 - 3 / 2, shieldHpAfterEnemyHit(MAGIC_SHIELD, DRUID))
        assertEquals(0, shieldHpAfterEnemyHit(MAGIC_SHIELD, VIKING))
        // This runs right after the magic-shield game, so it is that game's samurai whose broken
        // shield is checked.
        assertNull(SAMURAI.shield) // a broken shield leaves the card
        // The dragon shield takes the viking's 5 unchanged, going from 10 to 5.
        assertEquals(10 - 5, shieldHpAfterEnemyHit(DRAGON_SHIELD, VIKING))
    }

    /** The player shields a samurai, the computer's only attacker hits it; the samurai is untouched. */
    private fun shieldHpAfterEnemyHit(shield: CardsPrefarbs, attacker: CardsPrefarbs): Int {
        // Each call deals a new game, so each shield meets its one attacker in a game of its own.
        val r = game(listOf(SAMURAI, shield), listOf(attacker))
        r.use(shield, SAMURAI)
        r.waitForPlayersTurn()
        assertEquals(10, SAMURAI.hp())
        return shield.hp()
    }

    // ---- miner ----

    @Test
    fun playersMineOnAnEnemyCardHitsItWhenItAttacksAndOnOwnCardHitsItsAttacker() {
        val r = game(listOf(MINER, VIKING), listOf(SAMURAI))
        // The snackbar text is captured across both the tap on the enemy card and the wait for
        // animations.
        val planted = r.snackbarOf {
            r.use(MINER, r.enemyHolder(SAMURAI).image)
            r.waitForAnimations()
        }
        assertEquals(r.string(R.string.some_card_was_mined), planted)
        assertEquals(Effects.MINED, SAMURAI.value.agentEffect.enemyEffect)
        // A mine on an enemy card shows on agent_effect_image2, while the illusion test reads
        // agent_effect_image for a friendly effect.
        assertEquals(View.VISIBLE, r.enemyHolder(SAMURAI).view.findViewById<View>(R.id.agent_effect_image2).visibility)
        r.waitForPlayersTurn()
        // the mine takes 5 from the samurai, whose blow then still lands
        assertEquals(10 - 5, SAMURAI.hp())
        assertEquals(5 - 3, VIKING.hp())
        // The mine is spent once it fires, so the samurai's enemy effect goes back to NONE.
        assertEquals(Effects.NONE, SAMURAI.value.agentEffect.enemyEffect)

        // The second mine goes on the player's own viking and is stored as a friendlyEffect.
        r.use(MINER, r.playerHolder(VIKING).image)
        r.waitForAnimations()
        assertEquals(Effects.MINED, VIKING.value.agentEffect.friendlyEffect)
        // the samurai attacks the mined viking and the mine's 5 kill it before its blow
        r.waitUntil { SAMURAI.hp() == 0 }
        // The viking keeps the 2 left from the first exchange.
        assertEquals(5 - 3, VIKING.hp())
    }

    @Test
    fun enemyMineOnPlayersCardHitsItWhenItAttacks() {
        val r = game(listOf(VIKING, RIDER_KNIGHT), listOf(MINER, SAMURAI))
        // The computer's mine sits on the viking, so the player's attack sets it off: the viking
        // drops to 0 and the samurai keeps 10.
        r.enemyHits(MINER, VIKING)
        assertEquals(r.string(R.string.your_card_was_mined), r.snackbarOf { r.attack(VIKING, SAMURAI) })
        assertEquals(0, VIKING.hp())
        assertEquals(10, SAMURAI.hp())
    }

    @Test
    fun enemyMineOnItsOwnCardHitsThePlayersAttacker() {
        val r = game(listOf(VIKING, RIDER_KNIGHT), listOf(MINER, SAMURAI))
        // The mine now sits on the computer's own samurai, so the attacking viking is hit and the
        // snackbar shows the enemy-card message.
        r.enemyHits(MINER, SAMURAI)
        assertEquals(r.string(R.string.enemy_card_was_mined), r.snackbarOf { r.attack(VIKING, SAMURAI) })
        assertEquals(0, VIKING.hp())
        assertEquals(10, SAMURAI.hp())
    }

    @Test
    fun minerRefusesEnemyArtilleryAndCardsThatAreNotAttackCards() {
        val r = game(listOf(MINER, VIKING), listOf(ARTILLERY, THIEF))
        // The miner stays picked after each refusal, so the second call tries the same agent on
        // the thief.
        assertEquals(r.string(R.string.artillery_can_not_be_mined), r.refusal(MINER, r.enemyHolder(ARTILLERY).image))
        assertEquals(r.string(R.string.agent_can_be_used_only_from_attacked_cards), r.refusal(MINER, r.enemyHolder(THIEF).image))
        assertNothingHappened(r)
    }

    // ---- illusionist ----

    @Test
    fun illusionOnOwnCardMakesTheAttackerGuessTheRealCard() {
        val r = game(listOf(ILLUSIONIST, SAMURAI), listOf(VIKING))
        r.use(ILLUSIONIST, r.playerHolder(SAMURAI).image)
        r.waitForAnimations()
        assertEquals(Effects.MADE_ILLUSION, SAMURAI.value.agentEffect.friendlyEffect)
        assertEquals(View.VISIBLE, r.playerHolder(SAMURAI).view.findViewById<View>(R.id.agent_effect_image).visibility)
        // The computer's attack on the samurai opens the illusion dialog. The test waits for it to
        // open, for the computer's move to end and for the dialog to close again.
        r.waitUntil { r.dialog(ILLUSION_DIALOG) != null }
        r.waitForPlayersTurn()
        r.waitUntil { r.dialog(ILLUSION_DIALOG) == null }
        r.assertBlowLandedOrIllusionVanished()
        // The illusion stays on the samurai after the attack, whichever way the guess went.
        assertEquals(Effects.MADE_ILLUSION, SAMURAI.value.agentEffect.friendlyEffect)
    }

    @Test
    fun playerGuessesBetweenAnEnemyCardAndItsIllusion() {
        val r = game(listOf(VIKING, RIDER_KNIGHT), listOf(ILLUSIONIST, SAMURAI))
        r.enemyHits(ILLUSIONIST, SAMURAI)
        r.attack(VIKING, SAMURAI)
        // dialog looks the dialog up by its tag; the asserts treat a null result as closed.
        val dialog = r.dialog(ILLUSION_DIALOG) as IllusionistDialog
        // only the first tap counts: one reveal or one vanishing, also once a pending reveal has run
        val reveal = IllusionistDialog.lambdaSpecialPower
        var reveals = 0
        // The static lambdaSpecialPower is wrapped so that it counts each call and still runs the
        // real reveal.
        IllusionistDialog.lambdaSpecialPower = { a, b -> reveals++; reveal(a, b) }
        // Two taps on the first image and one on the second must still give a single outcome.
        listOf(dialog.image1, dialog.image1, dialog.image2).forEach { r.tap(it) }
        r.waitUntil { r.stage == GameStage.ENEMY_MOVE }
        assertNull(r.dialog(ILLUSION_DIALOG))
        r.assertBlowLandedOrIllusionVanished()
        // idle(2000) lets a delayed reveal run before counting. One reveal and no smoke sound, or
        // the reverse, sums to the expected 1.
        r.idle(2000)
        assertEquals(1, reveals + r.playedSounds().count { it == SoundsName.SMOKE_SOUND.soundId })
    }

    @Test
    fun illusionistRefusesEnemyCardsAndCardsThatAreNotAttackCards() {
        val r = game(listOf(ILLUSIONIST, VIKING), listOf(SAMURAI, THIEF))
        assertEquals(r.string(R.string.this_card_can_be_used_only_for_your_cards), r.refusal(ILLUSIONIST, r.enemyHolder(SAMURAI).image))
        assertEquals(r.string(R.string.agent_can_be_used_only_from_attacked_cards), r.refusal(ILLUSIONIST, r.enemyHolder(THIEF).image))
        assertNothingHappened(r)
    }

    /** The guess is random: the real card takes the viking's blow, or the illusion vanishes in smoke. */
    private fun GameRobot.assertBlowLandedOrIllusionVanished() {
        // The smoke sound is the only sign of how the guess went: with it the samurai keeps 10,
        // and without it the viking's 5 leave 5.
        val vanished = SoundsName.SMOKE_SOUND.soundId in playedSounds()
        assertEquals(if (vanished) 10 else 10 - 5, SAMURAI.hp())
    }

    // ---- hypnotist ----

    @Test
    fun hypnosedEnemyCardHitsAnotherCardThanTheOneItAttacks() {
        // besides the samurai the computer attacks, the hypnotist is the only card it can hit instead
        val r = game(listOf(SAMURAI, HYPNOTIST), listOf(VIKING))
        // The hypnotist is tapped onto the enemy viking, and the snackbar text is caught across
        // the animations.
        val hypnosed = r.snackbarOf {
            r.use(HYPNOTIST, r.enemyHolder(VIKING).image)
            r.waitForAnimations()
        }
        assertEquals(r.string(R.string.some_card_was_hypnosed), hypnosed)
        assertEquals(Effects.HYPNOSED, VIKING.value.agentEffect.enemyEffect)
        r.waitForPlayersTurn()
        // The hypnosed viking's 5 land on the hypnotist, taking it from 10 to 5, while the samurai
        // it attacked keeps 10.
        assertEquals(10, SAMURAI.hp())
        assertEquals(10 - 5, HYPNOTIST.hp())
    }

    @Test
    fun hypnotistRefusesOwnCardsArtilleryAndCardsThatAreNotAttackCards() {
        val r = game(listOf(HYPNOTIST, VIKING), listOf(ARTILLERY, THIEF))
        assertEquals(r.string(R.string.this_card_can_be_used_only_for_enemy_cards), r.refusal(HYPNOTIST, r.playerHolder(VIKING).image))
        assertEquals(r.string(R.string.artillery_can_not_be_hypnosed), r.refusal(HYPNOTIST, r.enemyHolder(ARTILLERY).image))
        assertEquals(r.string(R.string.agent_can_be_used_only_from_attacked_cards), r.refusal(HYPNOTIST, r.enemyHolder(THIEF).image))
        assertNothingHappened(r)
    }

    @Test
    fun anAgentWithOnlyDeadTargetsLeftDoesNotHoldTheMoveForAPlayerWhoCannotMove() {
        val r = game(listOf(VIKING, HYPNOTIST), listOf(ARTILLERY, SAMURAI))
        // A frozen viking leaves the player no move, and a zeroed samurai leaves the hypnotist
        // only a dead target. The stage is then forced to the computer's move.
        VIKING.value.shortEffect = Effects.FREEZE
        SAMURAI.value.hp = 0
        r.game.stage = GameStage.ENEMY_MOVE
        r.enemyStrikes(ARTILLERY, VIKING)
        // the computer keeps the move, as the hypnotist can't hit the dead samurai, until the frozen viking falls
        r.waitUntil { r.dialog("finishGameDialog") != null || r.stage == GameStage.PLAYER_MOVE }
        // Whether the game ends or the move returns, the test only requires that the viking has
        // fallen.
        assertEquals(0, VIKING.hp())
    }

    // ---- anonymous ----

    @Test
    fun anonymousHidesTheCardsOfAFieldAndCannotHideWhileSomeAreHidden() {
        // Three enemy cards give the anonymous card more than one card to hide on that field.
        val enemies = listOf(SAMURAI, VIKING, ELEPHANT)
        val r = game(listOf(ANONYMOUS, DARK_MAGICIAN), enemies)
        r.use(ANONYMOUS, r.enemyHolder(SAMURAI).image)
        r.waitForAnimations()
        // One tap on an enemy card hides every card of that field and shows hide_card_image on
        // each, while the player's dark magician stays visible.
        enemies.forEach {
            assertTrue(it.value.agentEffect.isHidedByAnonymous)
            assertEquals(View.VISIBLE, r.enemyHolder(it).view.findViewById<View>(R.id.hide_card_image).visibility)
        }
        assertFalse(DARK_MAGICIAN.value.agentEffect.isHidedByAnonymous)
        r.waitForPlayersTurn()
        // the computer's attacker shows itself again, the others stay hidden
        assertTrue(enemies.count { it.value.agentEffect.isHidedByAnonymous } >= 2)
        // While any enemy card is still hidden, a new hide is refused, even on the player's own
        // field.
        assertEquals(r.string(R.string.you_can_not_hide_cards_while_not_all_cards_view), r.refusal(ANONYMOUS, r.playerHolder(DARK_MAGICIAN).image))
    }

    @Test
    fun anonymousRefusesArtilleryAndAFieldWithLessThanTwoCardsToHide() {
        val r = game(listOf(ANONYMOUS, VIKING), listOf(ARTILLERY, SAMURAI))
        assertEquals(r.string(R.string.artillery_can_not_be_hided), r.refusal(ANONYMOUS, r.enemyHolder(ARTILLERY).image))
        // The player's field holds only the anonymous card and the viking, so hiding it is refused
        // for too few cards.
        assertEquals(r.string(R.string.for_this_power_you_need_to_have_more_one_cards_agent_or_attack), r.refusal(ANONYMOUS, r.playerHolder(VIKING).image))
        assertNothingHappened(r)
    }

    // ---- thief ----

    @Test
    fun thiefSwapsAnEnemyCardForAPickedOwnCardAndDies() {
        val r = game(listOf(THIEF, VIKING, ARTILLERY, MINER), listOf(SAMURAI, MONSTER))
        r.use(THIEF, r.enemyHolder(SAMURAI).image)
        // The thief's target opens the thief dialog, whose static cards list holds the cards the
        // player may give in exchange.
        r.waitUntil { r.dialog("thiefDialog") != null }
        // neither the thief itself nor artillery can be given away
        assertEquals(listOf(VIKING, MINER), ThiefDialog.cards)
        val list = r.dialog("thiefDialog")!!.requireView().findViewById<RecyclerView>(R.id.rv_stolen_cards)
        // idle lets the RecyclerView lay out its two items before childCount is read.
        r.idle(100)
        assertEquals(2, list.childCount)
        // Tapping the first item's card image gives the viking away.
        val stolen = r.snackbarOf { r.tap(list.getChildAt(0).findViewById<View>(R.id.card_image)) }
        assertEquals(r.string(R.string.card_was_stolen), stolen)
        assertTrue(SAMURAI in r.game.playersCards && VIKING in r.game.enemysCards)
        assertFalse(SAMURAI in r.game.enemysCards || VIKING in r.game.playersCards)
        // Each card takes the other's slot: the viking was dealt second on the player's side and
        // the samurai first on the computer's, so the samurai lands at index 1 and the viking at
        // index 0.
        assertEquals(SAMURAI, r.viewModel.playerCardsField[1])
        assertEquals(VIKING, r.viewModel.enemyCardsField[0])
        // The thief is spent by the steal, so its hp drops to 0.
        assertEquals(0, THIEF.hp())
    }

    @Test
    fun thiefRefusesOwnCardsArtilleryAndAStealWithNothingToGive() {
        var r = game(listOf(THIEF, VIKING), listOf(ARTILLERY, SAMURAI))
        assertEquals(r.string(R.string.this_card_can_be_used_only_for_enemy_cards), r.refusal(THIEF, r.playerHolder(VIKING).image))
        assertEquals(r.string(R.string.artillery_can_not_be_stolen), r.refusal(THIEF, r.enemyHolder(ARTILLERY).image))
        assertNothingHappened(r)

        // the player's only other card is artillery, which can't be given in exchange
        r = game(listOf(THIEF, ARTILLERY), listOf(SAMURAI))
        // Artillery is the player's only other card, so there is nothing to give and the steal is
        // refused.
        assertEquals(r.string(R.string.for_stole_card_you_need_have_active_card_for_change_but_not_in_duel_and_not_artillery), r.refusal(THIEF, r.enemyHolder(SAMURAI).image))
        assertNothingHappened(r)
    }

    // ---- helpers ----

    private val ILLUSION_DIALOG = "illusionistEffectDialog"

    /**
     * Only MillitaryCards carry a shield, and the cast throws ClassCastException for any other
     * card type.
     */
    private val CardsPrefarbs.shield get() = (value as MillitaryCards).shield

    /** A fresh game with the given fields. */
    private fun game(player: List<CardsPrefarbs>, enemy: List<CardsPrefarbs>) =
        GameRobot().startGame().apply { deal(player, enemy) }

    /** Picks a defence or agent card on the player's field, then taps a target. */
    private fun GameRobot.use(card: CardsPrefarbs, target: View) {
        // The first tap picks the card and the second applies it to the target, so the order
        // matters.
        tap(playerHolder(card).image)
        tap(target)
    }

    private fun GameRobot.use(shield: CardsPrefarbs, onto: CardsPrefarbs) = use(shield, playerHolder(onto).image)

    /** Tries the agent on the target and returns the message the game shows; the agent stays picked. */
    private fun GameRobot.refusal(agent: CardsPrefarbs, target: View): String? {
        // The agent is tapped only when it is not already picked, so several refusals can be tried
        // in a row with one pick.
        if (viewModel.playerChosenCard != agent) tap(playerHolder(agent).image)
        return snackbarOf { tap(target) }
    }

    /** A refused power keeps the player's move and changes no card: no effect, no hiding, no damage. */
    private fun assertNothingHappened(r: GameRobot) {
        // The stage must still be plain PLAYER_MOVE, not the extra-move stage that placing a smoke
        // shield leads to.
        assertEquals(GameStage.PLAYER_MOVE, r.stage)
        (r.game.playersCards + r.game.enemysCards).forEach {
            // Both fields are checked, so an effect put on either side fails the test. The hp of
            // every card must equal its baseHp.
            with(it.value.agentEffect) { assertTrue(friendlyEffect == Effects.NONE && enemyEffect == Effects.NONE && !isHidedByAnonymous) }
            assertEquals(it.value.baseHp, it.value.hp)
        }
    }
}
