/*
 * Runs a fifty-fifty guessing round between two face-down cards, where the attacker's pick either
 * reveals the card or makes it vanish in smoke. When isPlayerAttack is false, onCreateView picks
 * at once with random draws; otherwise onStart's tap listeners wait for the player. A hit shows
 * currentCardImage for two seconds, then dismisses and calls lambdaSpecialPower(true, true). A
 * miss plays the smoke animation, and its end callback routes on the companion flags, resets view
 * alphas and dismisses. The companion values are shared static state and must be set before the
 * dialog is created.
 */
package com.norvimex.cardwarschaos.game.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.game.GameAnimations
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.setAlphaOfAllViews
import com.norvimex.cardwarschaos.illusionSmokeSpritesAnimList
import com.norvimex.cardwarschaos.getScreen
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IllusionistDialog : DialogFragment() {
    /**
     * Assigned in onCreateView and used by the listeners set in onStart, which runs later.
     */
    lateinit var image1: ImageView
    lateinit var image2: ImageView
    /**
     * Holds the reveal coroutine so onDestroy can cancel it, since a bare CoroutineScope on
     * Dispatchers.Main is not bound to the fragment's lifecycle.
     */
    private var job: Job? = null
    // Set by the player's first tap; later taps change nothing.
    private var isCardChosen = false

    companion object {
        /**
         * Companion values are static, so every dialog instance reads whatever was written last.
         */
        lateinit var lambdaSpecialPower: (Boolean, Boolean) -> Unit
        /**
         * Reading any of these notNull delegates before it is assigned throws
         * IllegalStateException.
         */
        var isPlayerAttack by Delegates.notNull<Boolean>()
        var isRiderKnightAttack by Delegates.notNull<Boolean>()
        var isAttackedPossibleSecondCard by Delegates.notNull<Boolean>()
        var currentCardImage by Delegates.notNull<Int>()
    }

    /**
     * Returns 1 or 2 with equal odds by shuffling the range and taking its head.
     */
    private fun getRealCardNumber(): Int {
        return (1..2).shuffled().first()
    }

    private fun getAiChoise(): Int {
        return (1..2).shuffled().first()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.dialog_illusionist_effect, container, false)
        image1 = v.findViewById(R.id.card1_image)
        image2 = v.findViewById(R.id.card2_image)
        // For a 1080×2340 screen, each card becomes 2340/9 = 260 px tall and 1080/4.1 = 263.4,
        // truncated to 263 px wide.
        val screen = getScreen(image1.context)
        image1.layoutParams.also {
            it.height = screen.heightPixels / 9
            it.width = (screen.widthPixels / 4.1f).toInt()
        }
        image2.layoutParams.also {
            it.height = screen.heightPixels / 9
            it.width = (screen.widthPixels / 4.1f).toInt()
        }
        // The AI's pick happens as soon as the view is built; on a player attack this block is
        // skipped and the taps decide.
        if (!isPlayerAttack) {
            val imageToShow = if (getAiChoise() == 1) image1 else image2
            // getAiChoise is drawn afresh here, so whether the card is revealed does not depend on
            // which image was chosen above; each outcome has odds of one half.
            if (getAiChoise() == getRealCardNumber()) {
                job?.cancel()
                job = CoroutineScope(Dispatchers.Main).launch {
                    imageToShow.background =
                        imageToShow.context.getDrawable(currentCardImage)
                    // Keeps the revealed face visible for two seconds before the dialog closes and
                    // the callback fires.
                    delay(2000)
                    dismiss()
                    lambdaSpecialPower(true, true)
                }
                job?.start()
            } else {
                GameAnimations.showSmokeShieldDisappearanceAnim(
                    imageToShow, illusionSmokeSpritesAnimList
                ) {
                    // isAttackedPossibleSecondCard is checked before isRiderKnightAttack, so the
                    // second flag only counts when the first is false.
                    if (isAttackedPossibleSecondCard) {
                        lambdaSpecialPower(true, false)
                    } else if (isRiderKnightAttack) {
                        lambdaSpecialPower(false, true)
                    } else {
                        // If presenter is null, no handler runs, but the dialog still resets
                        // alphas and dismisses.
                        PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.onSpecialPowerWasActivated(
                            isPlayerAttack
                        )
                    }
                    setAlphaOfAllViews()
                    dismiss()
                }
            }
        }
        return v
    }

    override fun onStart() {
        super.onStart()
        // Blocks back presses and outside touches, so the dialog only closes through a reveal or
        // the smoke callback.
        isCancelable = false

        image1.setOnClickListener {
            // The guard lets only a player's first tap act; on an AI attack, taps do nothing.
            if (isPlayerAttack && !isCardChosen) {
                isCardChosen = true
                // The real card is drawn at tap time, so a tap on image1 wins only when this draw
                // is 1.
                val randomCard = (1..2).shuffled().first()
                if (randomCard == 1) {
                    job = CoroutineScope(Dispatchers.Main).launch {
                        image1.background =
                            image1.context.getDrawable(currentCardImage)
                        delay(2000)
                        dismiss()
                        lambdaSpecialPower(true, true)
                    }
                } else {
                    GameAnimations.showSmokeShieldDisappearanceAnim(
                        image1, illusionSmokeSpritesAnimList
                    ) {
                        if (isAttackedPossibleSecondCard) {
                            lambdaSpecialPower(true, false)
                        } else if (isRiderKnightAttack) {
                            lambdaSpecialPower(false, true)
                        } else {
                            PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.onSpecialPowerWasActivated(
                                isPlayerAttack
                            )
                        }
                        setAlphaOfAllViews()
                        dismiss()
                    }
                }
            }
        }
        image2.setOnClickListener {
            if (isPlayerAttack && !isCardChosen) {
                isCardChosen = true
                val randomCard = (1..2).shuffled().first()
                // This mirrors image1's listener, but here a draw of 2 means a hit.
                if (randomCard == 2) {
                    job = CoroutineScope(Dispatchers.Main).launch {
                        image2.background =
                            image2.context.getDrawable(currentCardImage)
                        delay(2000)
                        dismiss()
                        lambdaSpecialPower(true, true)
                    }
                } else {
                    GameAnimations.showSmokeShieldDisappearanceAnim(
                        image2, illusionSmokeSpritesAnimList
                    ) {
                        if (isAttackedPossibleSecondCard) {
                            lambdaSpecialPower(true, false)
                        } else if (isRiderKnightAttack) {
                            lambdaSpecialPower(false, true)
                        } else {
                            PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.onSpecialPowerWasActivated(
                                isPlayerAttack
                            )
                        }
                        setAlphaOfAllViews()
                        dismiss()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A reveal still waiting when the dialog goes (a rotation, say) would act on a detached
        // dialog; the dialog that replaces it starts again.
        job?.cancel()
    }
}
