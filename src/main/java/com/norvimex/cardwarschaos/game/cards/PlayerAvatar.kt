/*
 * Player's hero card, carrying hit points only, with image, name and description passed as 0.
 */
package com.norvimex.cardwarschaos.game.cards

class PlayerAvatar(cardHp: Int): AllCards(cardHp,0,0,0) {
    var cardHp = cardHp
}
