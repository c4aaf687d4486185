/*
 * Callback that receives which of the rider's targets were hit and then either plays a long-range
 * attack animation or ends the special power. When the correct target is chosen, or a correct
 * second card exists and is chosen, it animates from the rider's view toward the hit card's image.
 * It passes a RiderKnightSpecialPowerAttack built from the same captured cards and choice flags.
 * If neither case holds, it only reports through the presenter that the special power was used.
 */
package com.norvimex.cardwarschaos.game.cards

import android.graphics.PointF
import android.view.View
import com.norvimex.cardwarschaos.game.GameAnimations
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter

internal class RiderKnightSpecialPowerLambda(
    private val correctSecondCard: CardsPrefarbs?,
    private val targetCard: CardsPrefarbs,
    private val rider: CardsPrefarbs,
    private val isPlayerAttack: Boolean,
    private val correctAnimImage: View?,
    private val correctSecondAnimImage: View?,
    private val startPoint: PointF,
    private val endPoint: PointF,
    private val correctTargetCard: CardsPrefarbs?,
    private val possibleSecondCard: CardsPrefarbs?
) : (Boolean, Boolean) -> Unit {

    override fun invoke(
        isCorrectTargetChosen: Boolean,
        isCorrectSecondChosen: Boolean
    ) {
        if (isCorrectTargetChosen || (isCorrectSecondChosen && correctSecondCard != null)) {
            val gameViewModel = PlayerCardsAdapter.parentFragment.viewModelGame
            // Mirroring is on when the player attacks a card outside the rider's team, or when the
            // enemy attacks a card inside it. With a null presenter both comparisons fail, so
            // isMirror is false.
            val isMirror = ((gameViewModel.presenter?.isCardsInOneTeam(targetCard, rider) == false) && isPlayerAttack)
                    || ((gameViewModel.presenter?.isCardsInOneTeam(targetCard, rider) == true) && !isPlayerAttack)

            val startAnimView = rider.value.view
            // The animation ends on the main target's image when that was chosen and on the second
            // card's image otherwise. The !! throws if the selected view is null.
            val endAnimView = (if (isCorrectTargetChosen) correctAnimImage else correctSecondAnimImage)!!
            // A second image is passed only when both cards were chosen. A lone second choice is
            // animated as the main end view instead.
            val secondAnimImage = if (isCorrectSecondChosen && isCorrectTargetChosen) correctSecondAnimImage else null

            GameAnimations.startAnimationLongAttack(
                startAnimView,
                endAnimView,
                secondAnimImage,
                startPoint,
                endPoint,
                isMirror,
                RiderKnightSpecialPowerAttack(
                    isCorrectTargetChosen,
                    correctTargetCard,
                    rider,
                    isPlayerAttack,
                    targetCard,
                    isCorrectSecondChosen,
                    correctSecondCard,
                    possibleSecondCard
                )
            )
        } else {
            // Nothing valid was hit, so the turn's special power ends without any animation or
            // damage.
            PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.onSpecialPowerWasActivated(
                isPlayerAttack
            )
        }
    }
}
