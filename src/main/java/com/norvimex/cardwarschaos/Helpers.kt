/*
 * Shared UI helpers for the game. setItemsToScreenSize derives a base item size from the display
 * and stores it in two top-level properties. The resize helpers and createPrefarbCard read that
 * base size, so setItemsToScreenSize must run before any of them. The other create helpers instead
 * size their ImageView straight from the screen metrics or leave it at wrap-content. Every create
 * helper adds its view to GameAnimations.container before returning it. The file also holds
 * drawable frame lists, rotation and length helpers for pointing a view from one point to another,
 * and a random pick across two lists.
 */
package com.norvimex.cardwarschaos

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.norvimex.cardwarschaos.game.GameAnimations
import com.google.android.material.snackbar.Snackbar
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.properties.Delegates

const val CARD_INFO_DIALOG = "cardInfoDialog"
const val THIEF_DIALOG = "thiefDialog"
const val NECROMANCER_CARDS_DIALOG = "necromancerCardsDialog"
const val ILLUSIONIST_EFFECT_DIALOG = "illusionistEffectDialog"
const val FINISH_GAME_DIALOG = "finishGameDialog"
const val GAME_ENDED_STATISTIC_DIALOG = "gameEndedStatisticDialog"

/**
 * Delegates.notNull throws IllegalStateException on any read before the first assignment, so
 * changeLayoutSize, increaseLayoutSize and createPrefarbCard fail until setItemsToScreenSize has
 * run.
 */
var itemsHeight by Delegates.notNull<Int>()
var itemsWidth by Delegates.notNull<Int>()

fun setItemsToScreenSize(context: Context) {
    val displayMetrics = getScreen(context)
    // The integer division by 5 runs before the float division. For a 1920x1080 screen: 1080 / 5 =
    // 216, then 216 / 2.5 = 86.4, truncated to 86. The width is 1920 / 8 = 240.
    val height = ((displayMetrics.heightPixels / 5) / 2.5f).toInt()
    val width = (displayMetrics.widthPixels / 8)

    itemsHeight = height
    itemsWidth = width
}

/**
 * Edits the view's existing layoutParams in place and does not call requestLayout. The division is
 * integer division: divider 2 on 240x86 gives 120x43, and divider 0 throws ArithmeticException.
 */
fun View.changeLayoutSize(divider: Int) {
    layoutParams.apply {
        width = itemsWidth / divider
        height = itemsHeight / divider
    }
}

/**
 * Same in-place edit as changeLayoutSize, but multiplying the base size, so multiplier 2 on 240x86
 * gives 480x172.
 */
fun View.increaseLayoutSize(multiplier: Int) {
    layoutParams.apply {
        width = itemsWidth * multiplier
        height = itemsHeight * multiplier
    }
}

/**
 * Each array below lists drawable resource ids in frame order. Their lengths differ, from 5
 * (lightning) to 52 (burning), so anything stepping through them has to use that array's own size.
 */
val simpleSlashSpritesAnimList = arrayOf(
    R.drawable.slash4_00001,
    R.drawable.slash4_00002,
    R.drawable.slash4_00003,
    R.drawable.slash4_00004,
    R.drawable.slash4_00005,
    R.drawable.slash4_00006,
    R.drawable.slash4_00007,
    R.drawable.slash4_00008,
    R.drawable.slash4_00009,
    R.drawable.slash4_00010,
    R.drawable.slash4_00011,
    R.drawable.slash4_00012
)

val verticalSlashSpritesAnimList = arrayOf(
    R.drawable.slash10_1,
    R.drawable.slash10_2,
    R.drawable.slash10_3,
    R.drawable.slash10_4,
    R.drawable.slash10_5,
    R.drawable.slash10_6,
    R.drawable.slash10_7,
    R.drawable.slash10_8,
    R.drawable.slash10_9,
    R.drawable.slash10_10
)

val monsterSlash1 = arrayOf(
    R.drawable.slash5_1,
    R.drawable.slash5_2,
    R.drawable.slash5_3,
    R.drawable.slash5_4,
    R.drawable.slash5_5,
    R.drawable.slash5_6,
    R.drawable.slash5_7,
    R.drawable.slash5_8,
    R.drawable.slash5_9,
    R.drawable.slash5_10,
    R.drawable.slash5_11
)

val monsterSlash2 = arrayOf(
    R.drawable.slash9_00001,
    R.drawable.slash9_00002,
    R.drawable.slash9_00003,
    R.drawable.slash9_00004,
    R.drawable.slash9_00005,
    R.drawable.slash9_00006,
    R.drawable.slash9_00007,
    R.drawable.slash9_00008,
    R.drawable.slash9_00009,
)

val explosionSpritesAnimList = arrayOf(
    R.drawable.explosion_1,
    R.drawable.explosion_2,
    R.drawable.explosion_3,
    R.drawable.explosion_4,
    R.drawable.explosion_5,
    R.drawable.explosion_6,
    R.drawable.explosion_7,
    R.drawable.explosion_8,
    R.drawable.explosion_9,
    R.drawable.explosion_10
)

val explosionMineSpritesAnimList = arrayOf(
    R.drawable.explosion_mine_1,
    R.drawable.explosion_mine_2,
    R.drawable.explosion_mine_3,
    R.drawable.explosion_mine_4,
    R.drawable.explosion_mine_5,
    R.drawable.explosion_mine_6,
    R.drawable.explosion_mine_7,
    R.drawable.explosion_mine_8,
    R.drawable.explosion_mine_9,
    R.drawable.explosion_mine_10
)

val explosionPotionSpritesAnimList = arrayOf(
    R.drawable.explosion_posion_1,
    R.drawable.explosion_posion_2,
    R.drawable.explosion_posion_3,
    R.drawable.explosion_posion_4,
    R.drawable.explosion_posion_5,
    R.drawable.explosion_posion_6,
    R.drawable.explosion_posion_7,
    R.drawable.explosion_posion_8,
    R.drawable.explosion_posion_9,
    R.drawable.explosion_posion_10
)

val illusionSmokeSpritesAnimList = arrayOf(
    R.drawable.illusion_smoke_1,
    R.drawable.illusion_smoke_2,
    R.drawable.illusion_smoke_3,
    R.drawable.illusion_smoke_4,
    R.drawable.illusion_smoke_5,
    R.drawable.illusion_smoke_6,
    R.drawable.illusion_smoke_7,
    R.drawable.illusion_smoke_8,
    R.drawable.illusion_smoke_9,
    R.drawable.illusion_smoke_10
)

val lightningSpritesAnimList = arrayOf(
    R.drawable.lightning_1,
    R.drawable.lightning_2,
    R.drawable.lightning_3,
    R.drawable.lightning_4,
    R.drawable.lightning_5
)

val orcIdleSpritesAnimList = arrayOf(
    R.drawable.ork_idle_1,
    R.drawable.ork_idle_2,
    R.drawable.ork_idle_3,
    R.drawable.ork_idle_4,
    R.drawable.ork_idle_5,
    R.drawable.ork_idle_6,
    R.drawable.ork_idle_7,
    R.drawable.ork_idle_8,
    R.drawable.ork_idle_9,
    R.drawable.ork_idle_10
)

val orcAttackSpritesAnimList = arrayOf(
    R.drawable.orc_attak_1,
    R.drawable.orc_attak_2,
    R.drawable.orc_attak_3,
    R.drawable.orc_attak_4,
    R.drawable.orc_attak_5,
    R.drawable.orc_attak_6,
    R.drawable.orc_attak_7,
    R.drawable.orc_attak_8,
    R.drawable.orc_attak_9,
    R.drawable.orc_attak_10
)

val orcDieSpritesAnimList = arrayOf(
    R.drawable.orc_die_1,
    R.drawable.orc_die_2,
    R.drawable.orc_die_3,
    R.drawable.orc_die_4,
    R.drawable.orc_die_5,
    R.drawable.orc_die_6,
    R.drawable.orc_die_7,
    R.drawable.orc_die_8,
    R.drawable.orc_die_9,
    R.drawable.orc_die_10
)

val smokeShieldDisappearanceSpritesAnimList = arrayOf(
    R.drawable.smoke_shield_disappearance_1,
    R.drawable.smoke_shield_disappearance_2,
    R.drawable.smoke_shield_disappearance_3,
    R.drawable.smoke_shield_disappearance_4,
    R.drawable.smoke_shield_disappearance_5,
    R.drawable.smoke_shield_disappearance_6,
    R.drawable.smoke_shield_disappearance_7,
    R.drawable.smoke_shield_disappearance_8,
    R.drawable.smoke_shield_disappearance_9,
    R.drawable.smoke_shield_disappearance_10
)

val monsterLevelUpSpritesAnimList = arrayOf(
    R.drawable.monser_level_up_00,
    R.drawable.monser_level_up_01,
    R.drawable.monser_level_up_02,
    R.drawable.monser_level_up_03,
    R.drawable.monser_level_up_04,
    R.drawable.monser_level_up_05,
    R.drawable.monser_level_up_06,
    R.drawable.monser_level_up_07,
    R.drawable.monser_level_up_08,
    R.drawable.monser_level_up_09,
    R.drawable.monser_level_up_10,
    R.drawable.monser_level_up_11,
    R.drawable.monser_level_up_12,
    R.drawable.monser_level_up_13,
    R.drawable.monser_level_up_14,
    R.drawable.monser_level_up_15,
    R.drawable.monser_level_up_16,
    R.drawable.monser_level_up_17,
)

val shieldSlashSpritesAnimList = arrayOf(
    R.drawable.shield_slash_1,
    R.drawable.shield_slash_2,
    R.drawable.shield_slash_3,
    R.drawable.shield_slash_4,
    R.drawable.shield_slash_5,
    R.drawable.shield_slash_6,
    R.drawable.shield_slash_7,
    R.drawable.shield_slash_8
)

val fireballSpritesAnimList = arrayOf(
    R.drawable.fireball_00,
    R.drawable.fireball_01,
    R.drawable.fireball_02,
    R.drawable.fireball_03,
    R.drawable.fireball_04,
    R.drawable.fireball_05,
    R.drawable.fireball_06,
    R.drawable.fireball_07,
    R.drawable.fireball_08,
    R.drawable.fireball_09,
    R.drawable.fireball_10,
    R.drawable.fireball_11,
    R.drawable.fireball_12,
    R.drawable.fireball_13,
    R.drawable.fireball_14,
    R.drawable.fireball_15,
    R.drawable.fireball_16,
    R.drawable.fireball_17,
    R.drawable.fireball_18,
    R.drawable.fireball_19,
    R.drawable.fireball_20,
    R.drawable.fireball_21,
    R.drawable.fireball_22,
    R.drawable.fireball_23,
    R.drawable.fireball_24,
    R.drawable.fireball_25,
    R.drawable.fireball_26,
    R.drawable.fireball_27,
    R.drawable.fireball_28,
    R.drawable.fireball_29,
    R.drawable.fireball_30,
    R.drawable.fireball_31,
    R.drawable.fireball_32,
    R.drawable.fireball_33,
    R.drawable.fireball_34,
    R.drawable.fireball_35,
    R.drawable.fireball_36,
    R.drawable.fireball_37,
    R.drawable.fireball_38,
    R.drawable.fireball_39,
    R.drawable.fireball_40
)

val burningLoopSpritesAnimList = arrayOf(
    R.drawable.burning_01,
    R.drawable.burning_02,
    R.drawable.burning_03,
    R.drawable.burning_04,
    R.drawable.burning_05,
    R.drawable.burning_06,
    R.drawable.burning_07,
    R.drawable.burning_08,
    R.drawable.burning_09,
    R.drawable.burning_10,
    R.drawable.burning_11,
    R.drawable.burning_12,
    R.drawable.burning_13,
    R.drawable.burning_14,
    R.drawable.burning_15,
    R.drawable.burning_16,
    R.drawable.burning_17,
    R.drawable.burning_18,
    R.drawable.burning_19,
    R.drawable.burning_20,
    R.drawable.burning_21,
    R.drawable.burning_22,
    R.drawable.burning_23,
    R.drawable.burning_24,
    R.drawable.burning_25,
    R.drawable.burning_26,
    R.drawable.burning_27,
    R.drawable.burning_28,
    R.drawable.burning_29,
    R.drawable.burning_30,
    R.drawable.burning_31,
    R.drawable.burning_32,
    R.drawable.burning_33,
    R.drawable.burning_34,
    R.drawable.burning_35,
    R.drawable.burning_36,
    R.drawable.burning_37,
    R.drawable.burning_38,
    R.drawable.burning_39,
    R.drawable.burning_40,
    R.drawable.burning_41,
    R.drawable.burning_42,
    R.drawable.burning_43,
    R.drawable.burning_44,
    R.drawable.burning_45,
    R.drawable.burning_46,
    R.drawable.burning_47,
    R.drawable.burning_48,
    R.drawable.burning_49,
    R.drawable.burning_50,
    R.drawable.burning_51,
    R.drawable.burning_52
)

/**
 * Values are in physical pixels from the context's resources, not density-independent units.
 */
fun getScreen(context: Context): DisplayMetrics = context.resources.displayMetrics
fun Context.createPrefarbCard(image: Int): View {
    // The image is set as background rather than source, so it is stretched to whatever bounds the
    // layout params give the view.
    val view = ImageView(this)
    view.background = getDrawable(image)
    view.layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )
    GameAnimations.container.addView(view)
    // Runs after addView and overwrites the wrap-content params with the base item size from
    // setItemsToScreenSize.
    view.changeLayoutSize(1)
    return view
}

fun Context.createSpriteViewPrefarb(image: Int): View {
    val view = ImageView(this)
    view.background = getDrawable(image)
    view.layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )
    GameAnimations.container.addView(view)

    val screenSize = getScreen(this)

    // This size ignores the base item size. On 1920x1080 the view is 240 wide and 270 high.
    view.layoutParams.apply {
        width = screenSize.widthPixels / 8
        height = screenSize.heightPixels / 4
    }
    return view
}

fun Context.createSpriteOrcPrefarb(image: Int): View {
    val view = ImageView(this)
    view.background = getDrawable(image)
    view.layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )
    GameAnimations.container.addView(view)

    val screenSize = getScreen(this)

    // The float divisor keeps the width fractional before truncation: 1920 / 4.1 = 468.29, giving
    // 468. The height is 1080 / 9 = 120.
    view.layoutParams.apply {
        width = (screenSize.widthPixels / 4.1f).toInt()
        height = screenSize.heightPixels / 9
    }
    return view
}

/**
 * Leaves the wrap-content params unchanged, so the view's size comes from measurement unless the
 * caller changes the params afterwards.
 */
fun Context.createSpriteViewPrefarbWithPreviousSize(image: Int): View {
    val view = ImageView(this)
    view.background = getDrawable(image)
    view.layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )
    GameAnimations.container.addView(view)
    return view
}

// Swaps the given element with the one currently at startIndex.
fun <T> Array<T>.moveElementToPosition(element: T, startIndex: Int) {
    // indexOf returns the first equal element. If the element is absent it returns -1 and the next
    // access throws ArrayIndexOutOfBoundsException. Example: [a, b, c] with c and startIndex 0
    // becomes [c, b, a].
    val index = indexOf(element)
    val temp = this[startIndex]
    this[startIndex] = this[index]
    this[index] = temp
}

fun View.setCorrectRotation(startPoint: PointF, endPoint: PointF) {
    // atan2 gives radians in the range -π..π, here measured with the screen's y axis pointing
    // down. From (0,0) to (0,10) it gives π/2, which is 90 degrees, a clockwise turn that points
    // the view down.
    val angle = atan2(
        endPoint.y - startPoint.y,
        endPoint.x - startPoint.x
    )

    rotation = Math.toDegrees(angle.toDouble()).toFloat()
}

fun View.setCorrectRotationLightningView(startPoint: PointF, endPoint: PointF) {
    // Moving the pivot to the left edge at mid-height makes the view rotate around its starting
    // end rather than its centre. pivotY uses the view's current laid-out height, which is 0 if
    // the view has not been laid out yet.
    pivotX = 0f
    pivotY = height / 2f

    val angle = atan2(
        endPoint.y - startPoint.y,
        endPoint.x - startPoint.x
    )

    rotation = Math.toDegrees(angle.toDouble()).toFloat()
}

fun View.showSnackBarWithText(text: Int) {
    // Snackbar.make throws when it cannot find a suitable parent above this view. In that case the
    // message is dropped and only a log line is written.
    try {
        Snackbar.make(
            this,
            text,
            Snackbar.LENGTH_SHORT
        )
            .show()
    } catch (e: Exception) {
        Log.e("Exception", "playerExitGame")
    }
}

fun View.setDistanceBetweenPoints(startPoint: PointF, endPoint: PointF) {
    // Sets only the width, to the straight-line distance truncated to whole pixels; (0,0) to
    // (30,40) gives 50. Combined with setCorrectRotationLightningView, the view's length and angle
    // then match the segment.
    layoutParams.width = hypot(
        (endPoint.x - startPoint.x).toDouble(),
        (endPoint.y - startPoint.y).toDouble()
    ).toFloat().toInt()
}

fun Context.getPointOfCenterOfScreen(): PointF {
    val displayMetrics = this.resources.displayMetrics
    // Float division keeps the half pixel, so a width of 1081 gives an x of 540.5.
    return PointF(
        (displayMetrics.widthPixels / 2f),
        (displayMetrics.heightPixels / 2f)
    )
}

/**
 * Returns null only when both lists are empty. Each call to shuffled() copies and shuffles the
 * whole list just to take one element.
 */
fun <T> getRandomListElement(list1: List<T>, list2: List<T>): T? {
    return when {
        list1.isNotEmpty() && list2.isNotEmpty() -> {
            // Picks a list 50/50 first, so an item's chance depends on its list's size. With one
            // item in list1 and four in list2, the list1 item comes up half the time and each
            // list2 item 12.5% of the time.
            val randomNum = (0..1).shuffled().first()
            if (randomNum == 1)
                list1.shuffled().first()
            else
                list2.shuffled().first()
        }
        list1.isNotEmpty() && list2.isEmpty() -> {
            list1.shuffled().first()
        }
        list1.isEmpty() && list2.isNotEmpty() -> {
            list2.shuffled().first()
        }
        else -> null
    }
}
