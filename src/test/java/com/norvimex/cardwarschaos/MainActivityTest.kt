/*
 * Drives the main menu through GameRobot under Robolectric. Each test builds a fresh robot, taps a
 * menu button by its id and lets queued work run with idle. It then checks the shown fragment, the
 * latest toast or whether the activity is finishing. The first test also reads private fields of
 * AudioManager and its GameSoundPool by reflection to count the loaded sounds.
 */
package com.norvimex.cardwarschaos

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.norvimex.cardwarschaos.game.sounds.AudioManager
import com.norvimex.cardwarschaos.game.sounds.GameSoundPool
import com.norvimex.cardwarschaos.game.sounds.Sound
import com.norvimex.cardwarschaos.game.sounds.SoundsName
import com.norvimex.cardwarschaos.instruction.InstructionFragment
import com.norvimex.cardwarschaos.menu.MainMenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun menuShowsItsFourButtonsWithoutActionBarAndLoadsTheSounds() {
        val robot = GameRobot()
        // Each button must be shown and carry its label, resolved through the robot, so the check
        // follows the string resources.
        mapOf(
            R.id.start_game_button to R.string.start_game,
            R.id.online_game_button to R.string.online_game,
            R.id.game_rules_button to R.string.game_rules,
            R.id.exit_game_button to R.string.exit
        ).forEach { (button, label) ->
            val view = robot.activity.findViewById<Button>(button)
            assertTrue(view.isShown)
            assertEquals(robot.string(label), view.text.toString())
        }
        assertFalse(robot.activity.supportActionBar!!.isShowing)

        // Reflection on the names gameSoundPool and sounds ties this check to those private
        // fields; renaming either fails the test at run time, not at compile time.
        val pool = ReflectionHelpers.getField<GameSoundPool>(AudioManager, "gameSoundPool")
        val sounds = ReflectionHelpers.getField<List<Sound>>(pool, "sounds")
        // One loaded sound is expected for each SoundsName entry, and every asset path must lie
        // under game_sounds/.
        assertEquals(SoundsName.values().size, sounds.size)
        assertTrue(sounds.all { it.assetPath.startsWith("game_sounds/") })
    }

    @Test
    fun onlineGameShowsItsNoticeAndOpensNothing() {
        val robot = GameRobot()
        robot.tap(R.id.online_game_button)
        // idle(100) lets the tap's posted work run before the toast and the current fragment are
        // read.
        robot.idle(100)

        assertEquals(robot.string(R.string.online_mode_not_active), ShadowToast.getTextOfLatestToast())
        assertTrue(robot.fragment is MainMenuFragment)
    }

    @Test
    fun exitFinishesTheActivity() {
        val robot = GameRobot()
        robot.tap(R.id.exit_game_button)

        assertTrue(robot.activity.isFinishing)
    }

    /**
     * Collects every view under the receiver whose text matches the resolved string; the rules
     * test expects exactly one such view.
     */
    private fun View.findViewsWithText(text: Int, robot: GameRobot) =
        ArrayList<View>().also { findViewsWithText(it, robot.string(text), View.FIND_VIEWS_WITH_TEXT) }

    @Test
    fun gameRulesShowTheRulesAndBackShowsTheMenu() {
        val robot = GameRobot()
        robot.tap(R.id.game_rules_button)
        robot.idle(100)

        assertTrue(robot.fragment is InstructionFragment)
        val rules = robot.fragment.requireView().findViewsWithText(R.string.game_rules_text, robot)
        assertTrue(rules.single().isShown)

        // Back goes through the activity's OnBackPressedDispatcher, so any registered callback
        // runs before the menu fragment is checked.
        robot.activity.onBackPressedDispatcher.onBackPressed()
        robot.idle(100)

        assertTrue(robot.fragment is MainMenuFragment)
        assertTrue(robot.activity.findViewById<TextView>(R.id.start_game_button).isShown)
    }
}
