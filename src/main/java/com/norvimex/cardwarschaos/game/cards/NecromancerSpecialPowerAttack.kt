/*
 * Callback of two Booleans that calls deadCard's specialPower on targetCard with the same
 * animImage, endPoint and isPlayerAttack. The start point is looked up from deadCard's holder each
 * time it is invoked.
 */
package com.norvimex.cardwarschaos.game.cards

import android.graphics.PointF
import android.view.View
import com.norvimex.cardwarschaos.game.adapters.getPointOfHolderItemView

class NecromancerSpecialPowerAttack (private val deadCard:CardsPrefarbs,
                                     private val targetCard: CardsPrefarbs,
                                     private val animImage:View,
                                     private val endPoint: PointF,
                                     private val isPlayerAttack:Boolean): (Boolean, Boolean) -> Unit {
    override fun invoke(attackSuccess: Boolean, specialPower: Boolean) {
        deadCard.specialPower(
            targetCard, animImage, getPointOfHolderItemView(
                deadCard.name
            ), endPoint, isPlayerAttack
        )
    }
}
