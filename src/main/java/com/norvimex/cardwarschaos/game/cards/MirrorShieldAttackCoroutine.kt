package com.norvimex.cardwarschaos.game.cards

import com.norvimex.cardwarschaos.game.GameAnimations
import com.norvimex.cardwarschaos.game.adapters.getAnimImageOfCard
import com.norvimex.cardwarschaos.game.adapters.getAnimImageOfShieldCard
import com.norvimex.cardwarschaos.game.adapters.getCard
import com.norvimex.cardwarschaos.game.adapters.getPointOfHolderItemView
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import kotlinx.coroutines.delay

//запускает анимацию ответного удара зеркального щита по атаковавшей карте
suspend fun mirrorShieldOnAttackedCoroutine (targetCard: CardsPrefarbs,
                                     isEffectDamageType: Boolean,
                                     mirrorShield: CardsPrefarbs,
                                     isPlayerAttack:Boolean) {
    // Selection is blocked first, so no card can be chosen while the strike is pending.
    PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.ANIMATION_PLAYING
    if(targetCard.name == "MUSKETEER")
        delay(500)
    if (targetCard.value is MillitaryCards) {
        var animImage = getAnimImageOfCard(targetCard.name)
        // There is no return strike for effect damage, for a mirror shield at 0 hp or less, when
        // the attacker has no animation image, or when it is dead (a samurai's last blow) with no
        // necromancer to take the strike.
        if (animImage != null && !isEffectDamageType && mirrorShield.value.hp > 0 && (targetCard.value.hp > 0 || getCard("NECROMANCER") != null)) {
            val correctTargetCard =
                if (targetCard.value.hp > 0) targetCard else getCard("NECROMANCER") //если цель убита, удар наносится некроманту
            // If the target wears a shield, the return strike hits the shield card instead of the
            // target.
            val possibleTargetCard = if (correctTargetCard?.value is MillitaryCards)  (correctTargetCard.value as MillitaryCards).shield
                ?: correctTargetCard  else correctTargetCard
            // The image follows the card actually struck; a shield card's image is looked up by
            // its wearer's name.
            if (possibleTargetCard != targetCard) {
                animImage =
                    if (possibleTargetCard?.value is MillitaryCards) getAnimImageOfCard(possibleTargetCard.name)
                    else getAnimImageOfShieldCard(correctTargetCard?.name)
                //иначе показываем изображение щита
            }
            // Damage is applied only in the lambda after the animation, which flies from the
            // mirror shield's holder to the struck card.
            GameAnimations.showMirrorShieldAttackAnim(
                animImage!!,
                getPointOfHolderItemView((mirrorShield.value as DefenceCards).cardUsedBy?.name),
                getPointOfHolderItemView(correctTargetCard?.name) ,
                MirrorShieldAttackLambda(targetCard,possibleTargetCard,mirrorShield,isPlayerAttack, correctTargetCard)
            )
        }
        else { //анимация не проигрывается, поэтому снова разрешаем выбор карты
            PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
        }
    } else PlayerCardsAdapter.currentItemAction = PlayerCardsAdapter.ItemActions.NONE_CARD_CHOSEN
}
