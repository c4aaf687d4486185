/*
 * Defence card that records whether its shield is active and which card is using it.
 */
package com.norvimex.cardwarschaos.game.cards

class DefenceCards(cardHp: Int, image: Int, name: Int, description: Int) :
    AllCards(cardHp, image, name, description) {

    var isShieldActivated = false
    var cardUsedBy: CardsPrefarbs? = null
}
