/*
 * A card that carries a fixed effect type and an optional linked card with that effect.
 */
package com.norvimex.cardwarschaos.game.cards

class AgentsCards(
    cardHp: Int,
    image: Int,
    name: Int,
    description: Int,
    val effectType: AllCards.Effects
    ) : AllCards(cardHp, image, name, description) {

    var cardWithEffect : CardsPrefarbs? = null
}
