/*
 * Defines every card in the game as an enum constant that holds its own mutable card state in
 * value, which updateValue rebuilds as a military, defence or agent card. canCardMakeMove decides
 * from board flags whether a card may act. specialPower starts the card's action, and most
 * attackers route it through checkAgentEffect before an animation whose action object deals the
 * hit. onAttacked lowers value.hp and, on death, clears duel, agent and anonymous state. Enum
 * constants are singletons, so value, wasFreezenCardAttacked and the companion flags are state
 * shared by every reference to a card, and updateValue must have run before value is read.
 */
package com.norvimex.cardwarschaos.game.cards

import android.graphics.PointF
import android.view.View
import com.norvimex.cardwarschaos.ILLUSIONIST_EFFECT_DIALOG
import com.norvimex.cardwarschaos.NECROMANCER_CARDS_DIALOG
import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.getPointOfCenterOfScreen
import com.norvimex.cardwarschaos.game.GameAnimations
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.getAnimImageOfCard
import com.norvimex.cardwarschaos.game.adapters.getAnimImageOfShieldCard
import com.norvimex.cardwarschaos.game.adapters.getCard
import com.norvimex.cardwarschaos.game.adapters.getHolderNearTargetCard
import com.norvimex.cardwarschaos.game.adapters.getItemViewOfShieldCard
import com.norvimex.cardwarschaos.game.adapters.getPointOfHolderItemView
import com.norvimex.cardwarschaos.game.adapters.getSecondDuelCard
import com.norvimex.cardwarschaos.game.adapters.updateHoldersInfo
import com.norvimex.cardwarschaos.game.cards.AllCards.Effects.HYPNOSED
import com.norvimex.cardwarschaos.game.cards.AllCards.Effects.NONE
import com.norvimex.cardwarschaos.game.dialogs.IllusionistDialog
import com.norvimex.cardwarschaos.game.dialogs.NecromancerAttacksDialog
import com.norvimex.cardwarschaos.game.sounds.AudioManager
import com.norvimex.cardwarschaos.game.sounds.SoundsName
import com.norvimex.cardwarschaos.showSnackBarWithText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each constant overrides updateValue, canCardMakeMove and specialPower. Some also override
 * onAttacked to scale the incoming damage or to react after the shared base logic has run.
 */
enum class CardsPrefarbs {

    /**
     * A plain attacker: once the hp, duel and agent checks pass, it plays the simple attack
     * animation and hands the hit to VikingSpecialPowerInnerLambda.
     */
    VIKING{
        override fun updateValue() {
            // Assigning a fresh MillitaryCards drops all hp loss and effects this constant had
            // gathered, so calling updateValue resets the card.
            value = MillitaryCards(5, R.drawable.viking, R.string.viking, 5, R.string.viking_description)
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // The card may act when the enemy has an active attack or agent card, or when it is
            // itself in a duel, and never while its short effect is FREEZE. The other four flags
            // are ignored.
            return (hasActiveAttackCardsInEnemy || hasActiveAgentsCardsInEnemy || value.effect == AllCards.Effects.IN_DUEL) && value.shortEffect != AllCards.Effects.FREEZE
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
            // A target with hp 0 ends the call silently: no animation, no message and no turn
            // change.
            if (targetCard.value.hp > 0) {
                // Duel gate: the attack proceeds when neither card is in a duel, when both are, or
                // when this card has hp 0 (a dead card acting through the necromancer). Example:
                // attacker IN_DUEL with hp 4 against a target with effect NONE gives false, so
                // nothing happens.
                if (value.effect != AllCards.Effects.IN_DUEL && targetCard.value.effect != AllCards.Effects.IN_DUEL
                    || value.effect == AllCards.Effects.IN_DUEL && targetCard.value.effect == AllCards.Effects.IN_DUEL
                    || value.hp == 0
                ) {
                    // If the target is a military card wearing a shield, the shield card takes the
                    // hit. Otherwise the target itself does, including defence and agent cards.
                    val correctTargetCard = ((targetCard.value as? MillitaryCards)?.shield ?: targetCard)
                    // When the hit goes to a shield, the animation aims at the shield's image from
                    // getAnimImageOfShieldCard. That image may be null and is force-unwrapped when
                    // the animation starts.
                    val correctAnimImage = if (correctTargetCard == targetCard) animImage else getAnimImageOfShieldCard(targetCard.name)

                    // checkAgentEffect runs before any damage, so hypnosis, a mine or an illusion
                    // on the cards can divert or delay the attack. The lambda runs only when it is
                    // passed through as the continuation, and its two flags are not used here.
                    checkAgentEffect(targetCard, getAnimImageOfCard(name)!!, startPoint, isPlayerAttack) { _, _ ->
                        GameAnimations.startAnimationSimpleAttack(value.view, correctAnimImage!!, startPoint, endPoint, isPlayerAttack) {
                            // The action object gets both the card actually hit and the originally
                            // chosen target, and it is invoked as soon as the attack animation
                            // finishes.
                            VikingSpecialPowerInnerLambda(correctTargetCard, this, isPlayerAttack, targetCard)()
                        }
                    }
                }
            }
        }
    },

    /**
     * Attacker whose follow-up depends on its own duel state. It also overrides onAttacked to
     * clear a duel it shares with the necromancer when a dead card's blow kills it.
     */
    MUSKETEER{
        override fun updateValue() {
            value = MillitaryCards(10, R.drawable.musketeer, R.string.musketeer, 3, R.string.musketeer_description)
        }

        override fun onAttacked(
            damagePoints: Int,
            targetCard: CardsPrefarbs,
            isPlayerAttack: Boolean,
            isEffectDamageType: Boolean
        ) {
            // In onAttacked, targetCard is the card dealing the damage. Its hp is read before
            // super.onAttacked, because the base call can zero it in the samurai case. True means
            // the blow came from a card already at 0 hp.
            val isRiderKnightKill = targetCard.value.hp == 0
            super.onAttacked(damagePoints, targetCard, isPlayerAttack, isEffectDamageType)
            if (isRiderKnightKill) {
                // Both conditions must hold: a blow from a dead card that also killed the
                // musketeer. Only then are its own and the necromancer's duel effects cleared and
                // the duel image hidden.
                if (value.hp == 0) {
                    // both duel participants leave the duel
                    value.effect = AllCards.Effects.NONE
                    // The call is null-safe, so a missing necromancer card skips this line and the
                    // rest still runs.
                    getCard(NECROMANCER.name)?.value?.effect = AllCards.Effects.NONE
                    PlayerCardsAdapter.parentFragment.setDuelImageVisibility(false)
                }
            }
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // Same rule as VIKING: an active enemy attack or agent card, or its own duel, and not
            // frozen.
            return (hasActiveAttackCardsInEnemy || hasActiveAgentsCardsInEnemy || value.effect == AllCards.Effects.IN_DUEL) && value.shortEffect != AllCards.Effects.FREEZE
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
            // The duel rule comes before the agent effects, as for the other attack cards.
            if (targetCard.value.hp > 0 && (value.effect != AllCards.Effects.IN_DUEL && targetCard.value.effect != AllCards.Effects.IN_DUEL
                    || value.effect == AllCards.Effects.IN_DUEL && targetCard.value.effect == AllCards.Effects.IN_DUEL
                    || value.hp == 0)) {
                // As with the other attackers, a shielded military target is hit on its shield.
                val correctTargetCard = ((targetCard.value as? MillitaryCards)?.shield ?: targetCard)
                // The shield image may be null and is force-unwrapped in the animation calls
                // below.
                val correctAnimImage = if (correctTargetCard == targetCard) animImage else getAnimImageOfShieldCard(targetCard.name)

                // Branches on the musketeer's own duel state. Not in a duel:
                // MusketeerSpecialPowerDuel. In a duel against a dueling target:
                // MusketeerSpecialPowerAttack. In a duel against a card outside the duel: nothing
                // runs. The last case passes the outer gate only when the musketeer has hp 0.
                checkAgentEffect(targetCard, getAnimImageOfCard(name)!!, startPoint, isPlayerAttack) { _, _ ->
                    if (value.effect != AllCards.Effects.IN_DUEL) {
                        GameAnimations.startAnimationSimpleAttack(value.view, correctAnimImage!!, startPoint, endPoint, isPlayerAttack) {
                            // Unlike the in-duel action, this one also receives the original
                            // target's view, animImage.
                            MusketeerSpecialPowerDuel(correctTargetCard, this, isPlayerAttack, targetCard, animImage)()
                        }
                    } else if (targetCard.value.effect == AllCards.Effects.IN_DUEL) {
                        GameAnimations.startAnimationSimpleAttack(value.view, correctAnimImage!!, startPoint, endPoint, isPlayerAttack) {
                            // Here both cards are already IN_DUEL, so the action works on the
                            // shield or target resolved above.
                            MusketeerSpecialPowerAttack(correctTargetCard, this, isPlayerAttack, targetCard)()
                        }
                    }
                }
            }
        }
    },

    /**
     * Fire attacker: it works out a damage estimate for the one-shot animation before the agent
     * check, then plays the fireball animation with a hit callback and an after-burn action.
     */
    FLAME_THROWER{
        override fun updateValue() {
            value = MillitaryCards(10, R.drawable.flame_thrower, R.string.flame_thrower, 3, R.string.flame_thrower_description)
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // Same move rule as the other attackers: an active enemy attack or agent card, or its
            // own duel, and not frozen.
            return (hasActiveAttackCardsInEnemy || hasActiveAgentsCardsInEnemy || value.effect == AllCards.Effects.IN_DUEL) && value.shortEffect != AllCards.Effects.FREEZE
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
            if (targetCard.value.hp > 0) {
                if (value.effect != AllCards.Effects.IN_DUEL && targetCard.value.effect != AllCards.Effects.IN_DUEL
                    || value.effect == AllCards.Effects.IN_DUEL && targetCard.value.effect == AllCards.Effects.IN_DUEL
                    || value.hp == 0
                ) {
                    // A shielded military target takes the fireball on its shield. The shield's
                    // name drives the damage choice below.
                    val correctTargetCard = ((targetCard.value as? MillitaryCards)?.shield ?: targetCard)

                    val damagePoints: Int
                    // The cases are checked in this order. Example with damagePoints 3: an
                    // ORC_ACTIVE target or a MAGIC_SHIELD gives 3 / 2 = 1 (integer division), a
                    // STEEL_SHIELD gives 6, anything else gives 3. An orc-active target wearing a
                    // steel shield therefore takes the halved branch.
                    when {
                        // The shields are matched by name string, not by constant. ORC_ACTIVE is
                        // read from the target's longEffect, the same flag SUMMONER.onAttacked
                        // uses to halve damage.
                        targetCard.value.longEffect == AllCards.Effects.ORC_ACTIVE || correctTargetCard.name == "MAGIC_SHIELD" -> damagePoints = (value as MillitaryCards).damagePoints / 2
                        correctTargetCard.name == "STEEL_SHIELD" -> damagePoints = (value as MillitaryCards).damagePoints * 2
                        else -> damagePoints = (value as MillitaryCards).damagePoints
                    }
                    // The hp of the card that is actually hit decides the flag, so a shield's hp
                    // counts, not its wearer's. Example: a shield at 4 hp against an estimate of 6
                    // gives true. The value only feeds the animation call here.
                    val needOneShotKillAnim = correctTargetCard.value.hp <= damagePoints

                    // Both action objects are built with the resolved card. The callback also
                    // receives the original target, this card and who is attacking.
                    checkAgentEffect(targetCard, getAnimImageOfCard(name)!!, startPoint, isPlayerAttack) { _, _ ->
                        GameAnimations.startAnimationFireballAttack(value.view, correctTargetCard.name, startPoint, endPoint, needOneShotKillAnim, isPlayerAttack, FlameThrowerSpecialPowerCallback(targetCard, correctTargetCard, this, isPlayerAttack), FlameThrowerAfterBurnAction(correctTargetCard))
                    }
                }
            }
        }

    },

    /**
     * Never attacks by itself: it offers a dead military card from the presenter's list in
     * NecromancerAttacksDialog, and the chosen card's attack is run through the necromancer's own
     * agent check.
     */
    NECROMANCER{
        override fun updateValue() {
            value = MillitaryCards(6, R.drawable.necromancer, R.string.necromancer, 3, R.string.necromancer_description)
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // Also requires at least one dead card on the field, because the power always borrows
            // a dead card.
            return (hasActiveAttackCardsInEnemy || hasActiveAgentsCardsInEnemy || value.effect == AllCards.Effects.IN_DUEL) && hasDeadCardsOnField && (value.shortEffect != AllCards.Effects.FREEZE)
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
            if (targetCard.value.hp > 0){
                if (value.effect != AllCards.Effects.IN_DUEL && targetCard.value.effect != AllCards.Effects.IN_DUEL
                    || value.effect == AllCards.Effects.IN_DUEL && targetCard.value.effect == AllCards.Effects.IN_DUEL
                    || value.hp == 0
                ) {
                    // The dialog reads all of its input from static fields, so they are filled in
                    // before the dialog is built. The presenter is force-unwrapped and must exist
                    // here.
                    val deadCardsList = PlayerCardsAdapter.parentFragment.viewModelGame.presenter!!.allDeadMilitaryCardsList
                    NecromancerAttacksDialog.deadCards = deadCardsList
                    NecromancerAttacksDialog.isPlayerAttack = isPlayerAttack
                    NecromancerAttacksDialog.targetCard = targetCard
                    // lastNecromancerEffect becomes HYPNOSED when checkAgentEffect starts a
                    // hypnosis detour for the necromancer. That detour calls specialPower again on
                    // a random card, and this branch catches that second call.
                    if (lastNecromancerEffect  != AllCards.Effects.HYPNOSED) {
                        // the chosen dead card attacks the target through the necromancer
                        NecromancerAttacksDialog.lambdaSpecialPower = { deadCard ->
                            checkAgentEffect(targetCard, getAnimImageOfCard(name)!!, startPoint, isPlayerAttack, null, NecromancerSpecialPowerAttack(deadCard, targetCard, animImage, endPoint, isPlayerAttack))
                            NecromancerAttacksDialog.lambdaSpecialPower = null
                        }
                        // With no dead cards the user gets a snackbar and no dialog opens.
                        // lastNecromancerEffect keeps its value and the callback stays assigned.
                        if (NecromancerAttacksDialog.deadCards.isEmpty()) {
                            animImage.showSnackBarWithText(R.string.there_are_no_dead_cards)
                        } else {
                            val dialog = NecromancerAttacksDialog()
                            // Clearing the marker before the dialog opens puts a stored
                            // MADE_ILLUSION back to NONE, so the illusion branch of
                            // checkAgentEffect applies again to this new attack.
                            lastNecromancerEffect = AllCards.Effects.NONE
                            // If the fragment has no fragmentManager, the dialog is never shown
                            // and the stored callback never runs.
                            PlayerCardsAdapter.parentFragment.fragmentManager?.let {
                                dialog.show(it, NECROMANCER_CARDS_DIALOG)
                            }
                        }
                    } else {
                        // after hypnosis the last chosen dead card attacks again without the dialog
                        lastNecromancerEffect = AllCards.Effects.NONE
                        // The dead card held in the dialog's static lastCard attacks the random
                        // card from its own holder position. wasHypnosEffectChecked is already
                        // true, so its agent check does not start a second detour.
                        val card = NecromancerAttacksDialog.lastCard
                        card.specialPower(targetCard, animImage, getPointOfHolderItemView(card.name), endPoint, isPlayerAttack)
                    }
                }
            }
        }
    },

    /**
     * Artillery skips checkAgentEffect entirely, so hypnosis, mines and illusions never affect its
     * attacks. The agent cards in this enum also refuse it as a target, except MINER on its own
     * team.
     */
    ARTILLERY{
        override fun updateValue() {
            value = MillitaryCards(10, R.drawable.artillery, R.string.artillery, 3, R.string.artillery_description)
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // Same move rule as the other attackers.
            return (hasActiveAttackCardsInEnemy || hasActiveAgentsCardsInEnemy || value.effect == AllCards.Effects.IN_DUEL) && value.shortEffect != AllCards.Effects.FREEZE
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
            if (targetCard.value.hp > 0){
                if (value.effect != AllCards.Effects.IN_DUEL && targetCard.value.effect != AllCards.Effects.IN_DUEL
                    || value.effect == AllCards.Effects.IN_DUEL && targetCard.value.effect == AllCards.Effects.IN_DUEL
                    || value.hp == 0
                ) {
                    // artillery ignores agent effects
                    val correctTargetCard = ((targetCard.value as? MillitaryCards)?.shield ?: targetCard)
                    val correctAnimImage = if (correctTargetCard == targetCard) animImage else getAnimImageOfShieldCard(targetCard.name)

                    // ArtillerySpecialPowerAction gets the resolved card, this card and the
                    // original target. The animation calls it when it finishes.
                    GameAnimations.startAnimationArtilleryAttack(value.view, correctAnimImage!!, startPoint, endPoint, ArtillerySpecialPowerAction(correctTargetCard, this, isPlayerAttack, targetCard))
                }
            }
        }
    },

    /**
     * Lightning attacker. It passes presenter facts about the move and the teams to the animation,
     * and its callback is a DarkMagicianSpecialPowerCallback.
     */
    DARK_MAGICIAN{
        override fun updateValue() {
            value = MillitaryCards(10, R.drawable.dark_magician, R.string.dark_magician, 3, R.string.dark_magician_description)
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // Unlike the other attackers, this rule has no FREEZE check, so a frozen dark magician
            // still counts as able to move.
            return (hasActiveAttackCardsInEnemy || hasActiveAgentsCardsInEnemy || value.effect == AllCards.Effects.IN_DUEL)
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
            if (targetCard.value.hp > 0){
                if (value.effect != AllCards.Effects.IN_DUEL && targetCard.value.effect != AllCards.Effects.IN_DUEL
                    || value.effect == AllCards.Effects.IN_DUEL && targetCard.value.effect == AllCards.Effects.IN_DUEL
                    || value.hp == 0
                ) {
                    val correctTargetCard = ((targetCard.value as? MillitaryCards)?.shield ?: targetCard)
                    val correctAnimImage = if (correctTargetCard == targetCard) animImage else getAnimImageOfShieldCard(targetCard.name)
                    // The presenter is force-unwrapped inside the argument list and must be
                    // present. The animation gets whether the target's side is the enemy move and
                    // whether attacker and target share a team.
                    checkAgentEffect(targetCard, getAnimImageOfCard(name)!!, startPoint, isPlayerAttack) { _, _ ->
                        GameAnimations.startAnimationMagicLightningAttack(
                            value.view,
                            correctAnimImage!!,
                            startPoint,
                            endPoint,
                            PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.isEnemyMove(targetCard)!!,
                            PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.isCardsInOneTeam(this, targetCard)!!,
                            DarkMagicianSpecialPowerCallback(this, targetCard, correctTargetCard, isPlayerAttack, animImage)
                        )
                    }
                }
            }
        }
    },

    /**
     * Simple-attack card whose hit is handled by SamuraiSpecialPowerInnerLambda. The base
     * onAttacked adds a rule that drops a samurai at exactly 1 hp to 0 when it strikes.
     */
    SAMURAI{
        override fun updateValue() {
            value = MillitaryCards(10, R.drawable.samurai, R.string.samurai, 3, R.string.samurai_description)
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // Same move rule as the other attackers.
            return (hasActiveAttackCardsInEnemy || hasActiveAgentsCardsInEnemy || value.effect == AllCards.Effects.IN_DUEL ) && value.shortEffect != AllCards.Effects.FREEZE
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
            if (targetCard.value.hp > 0){
                if (value.effect != AllCards.Effects.IN_DUEL && targetCard.value.effect != AllCards.Effects.IN_DUEL
                    || value.effect == AllCards.Effects.IN_DUEL && targetCard.value.effect == AllCards.Effects.IN_DUEL
                    || value.hp == 0
                ) {
                    val correctTargetCard = ((targetCard.value as? MillitaryCards)?.shield ?: targetCard)
                    val correctAnimImage = if (correctTargetCard == targetCard) animImage else getAnimImageOfShieldCard(targetCard.name)
                    checkAgentEffect(targetCard, getAnimImageOfCard(name)!!, startPoint, isPlayerAttack) { _, _ ->

                        GameAnimations.startAnimationSimpleAttack(
                            value.view,
                            correctAnimImage!!,
                            startPoint,
                            endPoint,
                            isPlayerAttack
                        ) {
                            // The samurai is passed first here, ahead of the resolved card, unlike
                            // VikingSpecialPowerInnerLambda's order.
                            SamuraiSpecialPowerInnerLambda(this, correctTargetCard, isPlayerAttack, targetCard)()
                        }
                    }
                }
            }
        }
    },

    /**
     * Hits the chosen target and, when allowed, the card in the neighbouring holder, which is
     * looked up on both fields.
     */
    RIDER_KNIGHT{
        override fun updateValue() {
            value = MillitaryCards(10, R.drawable.rider_knight, R.string.rider_knight, 3, R.string.rider_knight_description)
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            return (hasActiveAttackCardsInEnemy || hasActiveAgentsCardsInEnemy || value.effect == AllCards.Effects.IN_DUEL ) && value.shortEffect != AllCards.Effects.FREEZE
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
            if (targetCard.value.hp > 0){
                if (value.effect != AllCards.Effects.IN_DUEL && targetCard.value.effect != AllCards.Effects.IN_DUEL
                    || value.effect == AllCards.Effects.IN_DUEL && targetCard.value.effect == AllCards.Effects.IN_DUEL
                    || value.hp == 0
                ) {
                    val correctTargetCard = ((targetCard.value as? MillitaryCards)?.shield ?: targetCard)
                    val correctAnimImage = if (correctTargetCard == targetCard) animImage else getAnimImageOfShieldCard(targetCard.name)
                    // the rider knight also hits the card in the neighbouring holder
                    val holderAttackingSecondCard = getHolderNearTargetCard(targetCard, PlayerCardsAdapter.parentFragment.viewModelGame.playerCardsField, PlayerCardsAdapter.parentFragment.viewModelGame.enemyCardsField)
                    // Second card resolution. A military neighbour with a shield gives the shield;
                    // a defence-card neighbour gives null; any other neighbour, such as an
                    // unshielded military or agent card, gives itself; no neighbour gives null.
                    var possibleSecondCard: CardsPrefarbs? = (holderAttackingSecondCard?.value as? MillitaryCards)?.shield
                        ?: if (holderAttackingSecondCard?.value is DefenceCards) null else holderAttackingSecondCard
                    // In a duel there is never a second card. Outside a duel it is dropped when
                    // the neighbour is in a duel or has hp 0. Example: a neighbour at 0 hp means
                    // only the main target is hit.
                    if (value.effect != AllCards.Effects.IN_DUEL) {
                        if (holderAttackingSecondCard?.value?.effect == AllCards.Effects.IN_DUEL || (holderAttackingSecondCard?.value?.let { it.hp == 0 || (it is DefenceCards && !it.isShieldActivated) } == true)) {
                            possibleSecondCard = null
                        }
                    } else {
                        possibleSecondCard = null
                    }

                    // A non-defence second card uses its own image. Otherwise the neighbour's
                    // shield image is used, and it is still passed on when no second card is hit.
                    val secondCardAnimImage = if (possibleSecondCard != null && possibleSecondCard.value !is DefenceCards) getAnimImageOfCard(holderAttackingSecondCard?.name) else getAnimImageOfShieldCard(holderAttackingSecondCard?.name)

                    // Passing the second card lets a friendly mine or an illusion on the neighbour
                    // trigger in checkAgentEffect as well. The lambda object carries both images
                    // and both resolved cards.
                    checkAgentEffect(targetCard, getAnimImageOfCard(name)!!, startPoint, isPlayerAttack, possibleSecondCard,
                        RiderKnightSpecialPowerLambda(possibleSecondCard, targetCard, this, isPlayerAttack, correctAnimImage, secondCardAnimImage, startPoint, endPoint, correctTargetCard, holderAttackingSecondCard))
                }
            }

        }
    },

    /**
     * Poison attacker: after the hp, duel and agent checks it plays the poison animation, and
     * DruidSpecialPowerCallback gets both the original and the resolved target.
     */
    DRUID{
        override fun updateValue() {
            value = MillitaryCards(10, R.drawable.druid, R.string.druid, 3, R.string.druid_description)
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // Same move rule as the other attackers.
            return (hasActiveAttackCardsInEnemy || hasActiveAgentsCardsInEnemy || value.effect == AllCards.Effects.IN_DUEL ) && value.shortEffect != AllCards.Effects.FREEZE
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
            if (targetCard.value.hp > 0){
                if (value.effect != AllCards.Effects.IN_DUEL && targetCard.value.effect != AllCards.Effects.IN_DUEL
                    || value.effect == AllCards.Effects.IN_DUEL && targetCard.value.effect == AllCards.Effects.IN_DUEL
                    || value.hp == 0
                ) {
                    val correctTargetCard = ((targetCard.value as? MillitaryCards)?.shield ?: targetCard)
                    val correctAnimImage = if (correctTargetCard == targetCard) animImage else getAnimImageOfShieldCard(targetCard.name)

                    // As with the other checked attackers, the poison animation starts only from
                    // the continuation passed to checkAgentEffect.
                    checkAgentEffect(targetCard, getAnimImageOfCard(name)!!, startPoint, isPlayerAttack) { _, _ ->

                        GameAnimations.startAnimationPoisonAttack(
                            value.view,
                            correctAnimImage!!,
                            startPoint,
                            endPoint,
                            isPlayerAttack,
                            DruidSpecialPowerCallback(targetCard, correctTargetCard, this, isPlayerAttack)
                        )
                    }
                }
            }
        }
    },

    /**
     * Charges the target card's own image even when it is shielded. The shield goes to the action
     * object separately and may be null.
     */
    ELEPHANT{
        override fun updateValue() {
            value = MillitaryCards(8, R.drawable.elephant, R.string.elephant, 4, R.string.elephant_description)
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // Same move rule as the other attackers.
            return (hasActiveAttackCardsInEnemy || hasActiveAgentsCardsInEnemy || value.effect == AllCards.Effects.IN_DUEL ) && value.shortEffect != AllCards.Effects.FREEZE
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
            if (targetCard.value.hp > 0){
                if (value.effect != AllCards.Effects.IN_DUEL && targetCard.value.effect != AllCards.Effects.IN_DUEL
                    || value.effect == AllCards.Effects.IN_DUEL && targetCard.value.effect == AllCards.Effects.IN_DUEL
                    || value.hp == 0
                ) {
                    // The elephant animates onto the card itself even when shielded. The shield is
                    // handed to ElephantSpecialPowerAction separately.
                    val possibleShield = (targetCard.value as? MillitaryCards)?.shield
                    // The elephant sound plays only once the agent check lets the attack go on, so
                    // a mine or hypnosis detour does not play it.
                    checkAgentEffect(targetCard, getAnimImageOfCard(name)!!, startPoint, isPlayerAttack) { _, _ ->
                        AudioManager.playSound(SoundsName.ELEPHANT_SOUND)
                        GameAnimations.startAnimationSimpleAttack(value.view, animImage, startPoint, endPoint, isPlayerAttack) {
                            // The action gets the possible shield, this card and the original
                            // target, in that order.
                            ElephantSpecialPowerAction(possibleShield, this, targetCard, isPlayerAttack)()
                        }
                    }
                }
            }
        }
    },

    /**
     * Simple-attack card whose hit is a MonsterSpecialPowerAttack, passed as the finishing action
     * together with an extra true flag.
     */
    MONSTER{
        override fun updateValue() {
            value = MillitaryCards(6, R.drawable.monster, R.string.monster, 2, R.string.monster_description)
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // Same move rule as the other attackers.
            return (hasActiveAttackCardsInEnemy || hasActiveAgentsCardsInEnemy || value.effect == AllCards.Effects.IN_DUEL ) && value.shortEffect != AllCards.Effects.FREEZE
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
            if (targetCard.value.hp > 0){
                if (value.effect != AllCards.Effects.IN_DUEL && targetCard.value.effect != AllCards.Effects.IN_DUEL
                    || value.effect == AllCards.Effects.IN_DUEL && targetCard.value.effect == AllCards.Effects.IN_DUEL
                    || value.hp == 0
                ) {
                    val correctTargetCard = ((targetCard.value as? MillitaryCards)?.shield ?: targetCard)
                    val correctAnimImage = if (correctTargetCard == targetCard) animImage else getAnimImageOfShieldCard(targetCard.name)
                    // The action object is passed as an argument instead of a trailing lambda,
                    // together with an added true argument.
                    checkAgentEffect(targetCard, getAnimImageOfCard(name)!!, startPoint, isPlayerAttack) { _, _ ->

                        GameAnimations.startAnimationSimpleAttack(value.view, correctAnimImage!!, startPoint, endPoint, isPlayerAttack, true, MonsterSpecialPowerAttack(correctTargetCard, this, isPlayerAttack, targetCard))
                    }
                }
            }
        }
    },

    /**
     * Attacker using the orc animation, which needs a second image of this card that is
     * force-unwrapped. Its onAttacked halves damage while ORC_ACTIVE is its long effect.
     */
    SUMMONER{
        override fun updateValue() {
            value = MillitaryCards(8, R.drawable.summoner, R.string.summoner, 3, R.string.summoner_description)
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // Same move rule as the other attackers.
            return (hasActiveAttackCardsInEnemy || hasActiveAgentsCardsInEnemy || value.effect == AllCards.Effects.IN_DUEL ) && value.shortEffect != AllCards.Effects.FREEZE
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
            if (targetCard.value.hp > 0){
                if (value.effect != AllCards.Effects.IN_DUEL && targetCard.value.effect != AllCards.Effects.IN_DUEL
                    || value.effect == AllCards.Effects.IN_DUEL && targetCard.value.effect == AllCards.Effects.IN_DUEL
                    || value.hp == 0
                ) {
                    val correctTargetCard = ((targetCard.value as? MillitaryCards)?.shield ?: targetCard)
                    val correctAnimImage = if (correctTargetCard == targetCard) animImage else getAnimImageOfShieldCard(targetCard.name)

                    // getAnimImageOfCard(name, false) must return a view here, or the force-unwrap
                    // throws before the orc animation starts.
                    checkAgentEffect(targetCard, getAnimImageOfCard(name)!!, startPoint, isPlayerAttack) { _, _ ->

                        GameAnimations.startAnimOrcAttack(value.view, correctAnimImage!!, getAnimImageOfCard(name, false)!!, startPoint, endPoint, SummonerSpecialPowerInnerLambda(this, correctTargetCard, isPlayerAttack, targetCard))
                    }
                }
            }
        }

        override fun onAttacked(
            damagePoints: Int,
            targetCard: CardsPrefarbs,
            isPlayerAttack: Boolean,
            isEffectDamageType: Boolean
        ) {
            // With ORC_ACTIVE, damage is halved with integer division, except that a 1-point hit
            // stays at 1. Examples: 7 becomes 3, 1 stays 1.
            if (value.longEffect == AllCards.Effects.ORC_ACTIVE) {
                // an active orc takes half of the damage
                super.onAttacked(if (damagePoints == 1) 1 else damagePoints / 2 , targetCard, isPlayerAttack, isEffectDamageType)
                // The orc goes away on any hit except a 1-point hit the summoner survives.
                // Example: 1 damage at 5 hp keeps it; 4 damage or a killing 1-point hit removes it
                // and plays the orc death animation.
                if (damagePoints != 1 || value.hp == 0) {
                    value.longEffect = AllCards.Effects.NONE
                    getAnimImageOfCard(name, false)?.let { GameAnimations.playOrcDeadAnim(it) }
                }
            } else {
                super.onAttacked(damagePoints, targetCard, isPlayerAttack, isEffectDamageType)
            }
        }
    },

    /**
     * Defence card that absorbs one direct hit and then detaches from its wearer with a
     * disappearance animation.
     */
    SMOKE_SHIELD{
        override fun updateValue() {
            value = DefenceCards(10, R.drawable.smoke_shield, R.string.smoke_shield, R.string.smoke_shield_description)
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // Any shield may be played only while its owner has an active attack card without a
            // shield and this shield is not already activated.
            return hasActiveAttackCardsWithoutShieldInPlayer && !(value as DefenceCards).isShieldActivated
        }

        // Shields have no active power; they act only through onAttacked.
        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
        }

        override fun onAttacked(damagePoints: Int, targetCard: CardsPrefarbs, isPlayerAttack: Boolean, isEffectDamageType: Boolean) {
            // Effect damage leaves the smoke shield completely untouched: no hp loss and no base
            // bookkeeping.
            if (!isEffectDamageType) {
                super.onAttacked(damagePoints, targetCard, isPlayerAttack, false)

                // a surviving smoke shield disappears after the first hit
                if (value.hp > 0) {
                    // The wearer's image is fetched before cardUsedBy is cleared, because the
                    // lookup needs the wearer's name. Then the shield view is hidden and the links
                    // on both sides are removed.
                    val defendingCard = (value as DefenceCards)
                    defendingCard.isShieldActivated = false

                    // The second argument is false only when the attacker is FLAME_THROWER.
                    val possibleChangedAnimImage = getAnimImageOfCard(defendingCard.cardUsedBy?.name, targetCard.name != FLAME_THROWER.name)
                    getItemViewOfShieldCard(defendingCard.cardUsedBy?.name)?.visibility = View.GONE
                    (defendingCard.cardUsedBy?.value as MillitaryCards).shield = null
                    defendingCard.cardUsedBy = null

                    // Without a wearer image, neither the disappearance animation nor
                    // SmokeShieldOnAttackedLambda runs.
                    possibleChangedAnimImage?.let {
                        GameAnimations.showSmokeShieldDisappearanceAnim(it) {
                            SmokeShieldOnAttackedLambda(targetCard, this)()
                        }
                    }
                }
            }
        }
    },

    /**
     * Takes the hit and, if it survives, launches a coroutine that reflects the attack.
     */
    MIRROR_SHIELD{
        override fun updateValue() {
            value = DefenceCards(10, R.drawable.mirror_shield, R.string.mirror_shield, R.string.mirror_shield_description)
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // Same play rule as the other shields.
            return hasActiveAttackCardsWithoutShieldInPlayer && !(value as DefenceCards).isShieldActivated
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
        }

        override fun onAttacked(damagePoints: Int, targetCard: CardsPrefarbs, isPlayerAttack: Boolean, isEffectDamageType: Boolean) {
            // The full damage lands through the base first, so the reflection starts only after
            // the base bookkeeping, including onSpecialPowerWasActivated for direct hits.
            super.onAttacked(damagePoints, targetCard, isPlayerAttack, isEffectDamageType)
            // a surviving mirror shield reflects the attack
            if (value.hp > 0) {
                // Dispatchers.Main posts the launch instead of running it inline, so the
                // reflection starts after onAttacked has returned. A new scope is created on each
                // hit.
                CoroutineScope(Dispatchers.Main).launch {
                    mirrorShieldOnAttackedCoroutine(targetCard, isEffectDamageType, MIRROR_SHIELD, isPlayerAttack)
                }
            }
        }
    },

    /**
     * Defence card whose incoming damage depends on which card dealt it.
     */
    STEEL_SHIELD{
        override fun updateValue() {
            value = DefenceCards(10, R.drawable.steel_shield, R.string.steel_shield, R.string.steel_shield_description)
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // Same play rule as the other shields.
            return hasActiveAttackCardsWithoutShieldInPlayer && !(value as DefenceCards).isShieldActivated
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
        }

        // Damage from DRUID, DARK_MAGICIAN, FLAME_THROWER or MIRROR_SHIELD is doubled; any other
        // is halved with integer division. Examples: 5 from a druid becomes 10, 5 from a viking
        // becomes 2, and a 1-point hit from a viking becomes 0.
        override fun onAttacked(damagePoints: Int, targetCard: CardsPrefarbs, isPlayerAttack: Boolean, isEffectDamageType: Boolean) {
            val targCardName = targetCard.name
            // steel is weak against magic, fire and poison and strong against the rest
            if (targCardName == DRUID.name || targCardName == DARK_MAGICIAN.name || targCardName == FLAME_THROWER.name || targCardName == MIRROR_SHIELD.name) {
                super.onAttacked((damagePoints * 2), targetCard, isPlayerAttack, isEffectDamageType)
            } else {
                super.onAttacked((damagePoints / 2), targetCard, isPlayerAttack, isEffectDamageType)
            }
        }
    },

    /**
     * Defence card with the opposite scaling to STEEL_SHIELD, plus a special case for effect
     * damage.
     */
    MAGIC_SHIELD{
        override fun updateValue() {
            value = DefenceCards(10, R.drawable.magic_shield, R.string.magic_shield, R.string.magic_shield_description)
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // Same play rule as the other shields.
            return hasActiveAttackCardsWithoutShieldInPlayer && !(value as DefenceCards).isShieldActivated
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
        }

        override fun onAttacked(damagePoints: Int, targetCard: CardsPrefarbs, isPlayerAttack: Boolean, isEffectDamageType: Boolean) {
            val targCardName = targetCard.name
            // Direct hits from the four cards in the list are halved, but their effect damage
            // passes unchanged; damage from any other card is doubled. Examples: 5 from a druid
            // becomes 2, 5 of druid effect damage stays 5, and 5 from a viking becomes 10.
            if (targCardName == DRUID.name || targCardName == DARK_MAGICIAN.name || targCardName == FLAME_THROWER.name || targCardName == MIRROR_SHIELD.name) {
                super.onAttacked(if (!isEffectDamageType) (damagePoints / 2) else damagePoints, targetCard, isPlayerAttack, isEffectDamageType)
            } else {
                super.onAttacked((damagePoints * 2), targetCard, isPlayerAttack, isEffectDamageType)
            }
        }
    },

    /**
     * Shield with no onAttacked override, so it takes damage exactly as dealt through the base
     * logic.
     */
    DRAGON_SHIELD{
        override fun updateValue() {
            value = DefenceCards(10, R.drawable.dragon_shield, R.string.dragon_shield, R.string.dragon_shield_description)
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // Same play rule as the other shields.
            return hasActiveAttackCardsWithoutShieldInPlayer && !(value as DefenceCards).isShieldActivated
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
        }
    },

    /**
     * Agent that places a MINED effect on a military card. Each miner keeps track of one mined
     * card in cardWithEffect, and the mine goes off in checkAgentEffect.
     */
    MINER{
        override fun updateValue() {
            value = AgentsCards(
                10,
                R.drawable.miner,
                R.string.miner,
                R.string.miner_description,
                AllCards.Effects.MINED
            )
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // The miner can move if the view model allows a simple agent move on the enemy field
            // or the player has an active attack card, and it is not frozen.
            return (PlayerCardsAdapter.parentFragment.viewModelGame.canSimpleAgentMakeMoveOnEnemyField(this) || hasActiveAttackCardsInPlayer) && value.shortEffect != AllCards.Effects.FREEZE
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
            // only own artillery can be mined
            val canBeMined = targetCard.name != ARTILLERY.name || PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.isCardsInOneTeam(targetCard, this) == true
            // The target must be a living military card that canBeMined allows. Any other card
            // falls through to the messages in the else branch.
            if (targetCard.value is MillitaryCards && targetCard.value.hp > 0 && canBeMined){
                // A target in a duel is ignored without any message.
                if (targetCard.value.effect != AllCards.Effects.IN_DUEL) {
                    // Read before the animation starts and stored in the mine as
                    // isEnemyEffectForFriendly or isEnemyEffectForEnemy. checkAgentEffect reads it
                    // later to decide whether to show a snackbar when the mine goes off.
                    val isHitEnemyCard = PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.isEnemyMove(this)
                    AudioManager.playSound(SoundsName.MINED_SOUND)
                    if (isPlayerAttack) {
                        // Only player moves are recorded for the AI.
                        PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.saveMoveInfoForAI(name)
                    }
                    // Everything that changes game state waits for the bomb animation, which flies
                    // to the screen centre.
                    GameAnimations.startAnimAgentSpecialPower(value.view, startPoint, animImage.context.getPointOfCenterOfScreen(), isPlayerAttack, R.drawable.bomb_logo) {
                        PlayerCardsAdapter.parentFragment.viewModelGame.playerChosenCard = null
                        // the previous mine of this miner is removed
                        val cardWithEffect = (value as AgentsCards).cardWithEffect
                        // A miner holds one mine: the previous card's slot is cleared only if it
                        // still holds this miner's effect type, with the friendly slot checked
                        // first. Example: an earlier friendly mine on a viking that already
                        // exploded is no longer MINED, so nothing is cleared.
                        if (cardWithEffect != null) {
                            if ((value as AgentsCards).effectType == cardWithEffect.value.agentEffect.friendlyEffect) {
                                cardWithEffect.value.agentEffect.friendlyEffect = AllCards.Effects.NONE
                                updateHoldersInfo(cardWithEffect.name)
                            } else if ((value as AgentsCards).effectType == cardWithEffect.value.agentEffect.enemyEffect) {
                                cardWithEffect.value.agentEffect.enemyEffect =  AllCards.Effects.NONE
                                updateHoldersInfo(cardWithEffect.name)
                            }
                        }
                        (value as AgentsCards).cardWithEffect = targetCard
                        // A card on the miner's own team gets a friendly mine, which goes off when
                        // anyone attacks it. An enemy card gets an enemy mine, which goes off when
                        // it attacks or when a card of its own team attacks it. isHitEnemyCard is
                        // force-unwrapped, so the presenter must exist.
                        if (PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.isCardsInOneTeam(targetCard, this) == true)  {
                            targetCard.value.agentEffect.friendlyEffect = AllCards.Effects.MINED
                            targetCard.value.agentEffect.isEnemyEffectForFriendly = isHitEnemyCard!!
                        } else {
                            targetCard.value.agentEffect.enemyEffect = AllCards.Effects.MINED
                            targetCard.value.agentEffect.isEnemyEffectForEnemy = isHitEnemyCard!!
                        }


                        updateHoldersInfo(targetCard.name)
                        PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.onSpecialPowerWasActivated(isPlayerAttack)
                        animImage.showSnackBarWithText(R.string.some_card_was_mined)
                        // Using the miner reveals it if ANONYMOUS hid it. Other anonymous hiding
                        // is then reset through the view model and its holder is refreshed.
                        if (value.agentEffect.isHidedByAnonymous) {
                            value.agentEffect.isHidedByAnonymous = false
                            PlayerCardsAdapter.parentFragment.viewModelGame.resetAllAnonymousEffectsIfNeed(this)
                            updateHoldersInfo(name)
                        }
                    }
                }
            } else {
                // Messages are shown only when the miner is not hidden and the target is alive.
                // Artillery gets its own message; the generic one covers non-military targets. A
                // dead target ends the call silently.
                if (!value.agentEffect.isHidedByAnonymous && targetCard.value.hp > 0) {
                    if(targetCard.name == ARTILLERY.name) {
                        animImage.showSnackBarWithText(R.string.artillery_can_not_be_mined)
                    } else {
                        animImage.showSnackBarWithText(R.string.agent_can_be_used_only_from_attacked_cards)
                    }
                }
            }
        }
    },

    /**
     * Agent that works only on the player's own living military cards. The illusion is read in
     * checkAgentEffect as a friendly MADE_ILLUSION effect on the attacked card.
     */
    ILLUSIONIST{
        override fun updateValue() {
            value = AgentsCards(
                10,
                R.drawable.illusionist,
                R.string.illusionist,
                R.string.illusionist_description,
                AllCards.Effects.MADE_ILLUSION
            )
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // The illusionist can move only while its side has an active attack card and it is not
            // frozen.
            return (hasActiveAttackCardsInPlayer) && value.shortEffect != AllCards.Effects.FREEZE
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
            // When the presenter is missing this is false, so the card counts as an enemy card.
            val isOwnCard = PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.isCardsInOneTeam(targetCard, this) == true
            if (targetCard.value is MillitaryCards && targetCard.value.hp > 0){
                if  (isOwnCard) {
                    // An own card in a duel is ignored without any message.
                    if (targetCard.value.effect != AllCards.Effects.IN_DUEL) {
                        AudioManager.playSound(SoundsName.ILLUSION_SOUND)
                        // The hat flies from the illusionist to the target's holder.
                        // IllusionistSpecialPowerAction runs when the animation ends.
                        GameAnimations.startAnimAgentSpecialPower(value.view, startPoint, getPointOfHolderItemView(targetCard.name), isPlayerAttack, R.drawable.hat, IllusionistSpecialPowerAction(isPlayerAttack, targetCard, this))
                    }
                } else {
                    // The wrong-side message is skipped while ANONYMOUS hides the illusionist.
                    if (!value.agentEffect.isHidedByAnonymous){
                        animImage.showSnackBarWithText(R.string.this_card_can_be_used_only_for_your_cards)
                    }
                }
            } else {
                // A non-military living target gets the generic message; a dead target is ignored
                // silently.
                if (!value.agentEffect.isHidedByAnonymous && targetCard.value.hp > 0){
                    animImage.showSnackBarWithText(R.string.agent_can_be_used_only_from_attacked_cards)
                }
            }
        }
    },

    /**
     * Agent that puts HYPNOSED on a living enemy military card other than artillery.
     * checkAgentEffect then turns that card's next attack onto a random card.
     */
    HYPNOTIST{

        override fun updateValue() {
            value = AgentsCards(
                10,
                R.drawable.hypnotist,
                R.string.hypnotist,
                R.string.hypnotist_description,
                AllCards.Effects.HYPNOSED
            )
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // The hypnotist can move only when the view model allows a simple agent move on the
            // enemy field and it is not frozen.
            return PlayerCardsAdapter.parentFragment.viewModelGame.canSimpleAgentMakeMoveOnEnemyField(this) && value.shortEffect != AllCards.Effects.FREEZE
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
            // only enemy cards except artillery can be hypnosed
            val canBeHypnosed = targetCard.name != ARTILLERY.name && PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.isCardsInOneTeam(targetCard, this) == false
            // Artillery is excluded here as well, so it reaches the artillery message below
            // instead of the wrong-side message.
            if (targetCard.value is MillitaryCards && targetCard.value.hp > 0 && targetCard.name != ARTILLERY.name) {
                if (canBeHypnosed) {
                    if (targetCard.value.effect != AllCards.Effects.IN_DUEL) {

                        // Stored as the hypnosis effect's isEnemyEffectForEnemy and
                        // force-unwrapped inside the animation callback.
                        val isHitEnemyCard = PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.isEnemyMove(this)
                        AudioManager.playSound(SoundsName.HYPNOS_SOUND)

                        GameAnimations.startAnimAgentSpecialPower(value.view, startPoint, animImage.context.getPointOfCenterOfScreen(), isPlayerAttack, R.drawable.hypnosis_logo) {
                            PlayerCardsAdapter.parentFragment.viewModelGame.playerChosenCard = null
                            // Only the enemy slot of the previously hypnotised card is checked. It
                            // is cleared if it still holds HYPNOSED, which keeps one hypnosis per
                            // hypnotist.
                            val cardWithEffect = (value as AgentsCards).cardWithEffect
                            if (cardWithEffect != null) {
                                if ((value as AgentsCards).effectType == cardWithEffect.value.agentEffect.enemyEffect) {
                                    cardWithEffect.value.agentEffect.enemyEffect = NONE
                                    updateHoldersInfo(cardWithEffect.name)
                                }
                            }
                            (value as AgentsCards).cardWithEffect = targetCard
                            targetCard.value.agentEffect.isEnemyEffectForEnemy = isHitEnemyCard!!
                            targetCard.value.agentEffect.enemyEffect = HYPNOSED
                            updateHoldersInfo(targetCard.name)
                            PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.onSpecialPowerWasActivated(isPlayerAttack)
                            animImage.showSnackBarWithText(R.string.some_card_was_hypnosed)
                            // As with MINER, using the power reveals a hypnotist hidden by
                            // ANONYMOUS.
                            if (value.agentEffect.isHidedByAnonymous) {
                                value.agentEffect.isHidedByAnonymous = false
                                PlayerCardsAdapter.parentFragment.viewModelGame.resetAllAnonymousEffectsIfNeed(this)
                                updateHoldersInfo(name)
                            }
                        }
                    }
                } else {
                    // An own-team target, or any target while the presenter is missing, gets the
                    // enemy-only message unless the hypnotist is hidden.
                    if (!value.agentEffect.isHidedByAnonymous) {
                        animImage.showSnackBarWithText(R.string.this_card_can_be_used_only_for_enemy_cards)
                    }
                }
            } else {
                if (!value.agentEffect.isHidedByAnonymous && targetCard.value.hp > 0) {
                    if (targetCard.name == ARTILLERY.name) {
                        animImage.showSnackBarWithText(R.string.artillery_can_not_be_hypnosed)
                    } else {
                        animImage.showSnackBarWithText(R.string.agent_can_be_used_only_from_attacked_cards)
                    }
                }
            }
        }
    },
    /**
     * Agent that hides cards through the view model and has no effect type of its own. Its death
     * undoes the hiding everywhere.
     */
    ANONYMOUS {
        override fun updateValue() {
            value = AgentsCards(
                10,
                R.drawable.anonymous,
                R.string.anonymous,
                R.string.anonymous_description,
                AllCards.Effects.NONE
            )
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // The card may act when it is not frozen and the view model's canAnonymousMakeMove
            // allows it. The flags are ignored.
            return value.shortEffect != AllCards.Effects.FREEZE && PlayerCardsAdapter.parentFragment.viewModelGame.canAnonymousMakeMove()
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
            // A dead or dueling target is ignored without any message and without an AI retry.
            if (targetCard.value.hp > 0 && targetCard.value.effect != AllCards.Effects.IN_DUEL){
                if (targetCard.name != ARTILLERY.name) {
                    // The view model must allow hiding. Otherwise a message explains that not all
                    // cards can be hidden yet.
                    if (PlayerCardsAdapter.parentFragment.viewModelGame.canHideAllCards()) {
                        // hideAllCardsWhereCardInList gets the target and whether the AI is
                        // acting. A null result means there is nothing to hide, and a message is
                        // shown instead.
                        val possibleHiddenCard = PlayerCardsAdapter.parentFragment.viewModelGame.hideAllCardsWhereCardInList(targetCard, !isPlayerAttack)
                        if (possibleHiddenCard != null) {
                            AudioManager.playSound(SoundsName.ANONIM_SOUND)
                            // The hiding is finished by AnonymousSpecialPowerAction after the logo
                            // animation, with the card the view model returned.
                            GameAnimations.startAnimAgentSpecialPower(value.view, startPoint, animImage.context.getPointOfCenterOfScreen(), isPlayerAttack, R.drawable.anonymous_logo, AnonymousSpecialPowerAction(possibleHiddenCard, isPlayerAttack))
                        } else {
                            animImage.showSnackBarWithText(
                                R.string.for_this_power_you_need_to_have_more_one_cards_agent_or_attack
                            )
                        }
                    } else {
                        animImage.showSnackBarWithText(R.string.you_can_not_hide_cards_while_not_all_cards_view)
                    }
                } else {
                    animImage.showSnackBarWithText(R.string.artillery_can_not_be_hided)
                    // the AI has to make another move after choosing an invalid target
                    if (!isPlayerAttack) {
                        // Only the artillery rejection asks the AI to move again. The other
                        // rejected cases above do not.
                        PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.doMoveAI()
                    }
                }
            }
        }

        override fun onAttacked(
            damagePoints: Int,
            targetCard: CardsPrefarbs,
            isPlayerAttack: Boolean,
            isEffectDamageType: Boolean
        ) {
            // After the base has applied the damage, the death of ANONYMOUS resets the anonymous
            // effect on all cards in the view model's list.
            super.onAttacked(damagePoints, targetCard, isPlayerAttack, isEffectDamageType)

            if (value.hp == 0) {
                PlayerCardsAdapter.parentFragment.viewModelGame.resetAnonymousEffectInAllCardsInList()
            }

        }
    },
    /**
     * Agent that steals an enemy card through ThiefSpecialPowerLambda once the view model's
     * canStoleSomeCard allows it. Its death also resets anonymous effects.
     */
    THIEF{

        override fun updateValue() {
            value = AgentsCards(
                10,
                R.drawable.thief,
                R.string.thief,
                R.string.thief_description,
                AllCards.Effects.NONE
            )
        }

        override fun canCardMakeMove(
            hasActiveAttackCardsInEnemy: Boolean,
            hasDeadCardsOnField: Boolean,
            hasActiveAttackCardsInPlayer: Boolean,
            hasActiveAttackCardsWithoutShieldInPlayer: Boolean,
            hasActiveAgentCardsInPlayer: Boolean,
            hasActiveAgentsCardsInEnemy: Boolean
        ): Boolean {
            // The thief's ability to move depends only on freeze and the view model flag, not on
            // the board flags passed in.
            return value.shortEffect != AllCards.Effects.FREEZE && PlayerCardsAdapter.parentFragment.viewModelGame.canStoleSomeCard
        }

        override fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean) {
            // As with ANONYMOUS, a dead or dueling target is ignored without any message.
            if (targetCard.value.hp > 0 && targetCard.value.effect != AllCards.Effects.IN_DUEL){
                if (targetCard.name != ARTILLERY.name) {
                    if (PlayerCardsAdapter.parentFragment.viewModelGame.canStoleSomeCard) {
                        // The comparison uses != false, so a same-team target and a missing
                        // presenter (null) both get the enemy-only message.
                        if (PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.isCardsInOneTeam(targetCard, this) != false) {
                            animImage.showSnackBarWithText(R.string.this_card_can_be_used_only_for_enemy_cards)
                        } else {

                            AudioManager.playSound(SoundsName.THIEF_SOUND)
                            // The logo flies to the stolen card's holder, and
                            // ThiefSpecialPowerLambda runs when the animation ends.
                            GameAnimations.startAnimAgentSpecialPower(value.view, startPoint, getPointOfHolderItemView(targetCard.name), isPlayerAttack, R.drawable.thief_logo, ThiefSpecialPowerLambda(targetCard, isPlayerAttack, this, animImage))
                        }
                    } else {
                        animImage.showSnackBarWithText(R.string.for_stole_card_you_need_have_active_card_for_change_but_not_in_duel_and_not_artillery)
                    }
                } else {
                    animImage.showSnackBarWithText(R.string.artillery_can_not_be_stolen)
                }
            }
        }

        override fun onAttacked(
            damagePoints: Int,
            targetCard: CardsPrefarbs,
            isPlayerAttack: Boolean,
            isEffectDamageType: Boolean
        ) {
            // Damage first, then the same cleanup as ANONYMOUS when the thief dies: anonymous
            // effects are reset on all cards in the list.
            super.onAttacked(damagePoints, targetCard, isPlayerAttack, isEffectDamageType)

            if (value.hp == 0) {
                PlayerCardsAdapter.parentFragment.viewModelGame.resetAnonymousEffectInAllCardsInList()
            }

        }
    }
    ;

    /**
     * Reading value before updateValue has run throws UninitializedPropertyAccessException. Only
     * the constants can replace the object, but its fields such as hp and effect are changed from
     * everywhere in this file.
     */
    lateinit var value: AllCards
        protected set

    // set and read by DarkMagicianSpecialPowerCallback across the attack and the end of the freeze
    internal var wasFreezenCardAttacked = false

    /**
     * Every flag defaults to true, so a call without arguments asks whether the card could move on
     * a fully stocked board. Each override reads only the flags it needs.
     */
    abstract fun canCardMakeMove(
        hasActiveAttackCardsInEnemy: Boolean = true,
        hasDeadCardsOnField: Boolean = true,
        hasActiveAttackCardsInPlayer: Boolean = true,
        hasActiveAttackCardsWithoutShieldInPlayer: Boolean = true,
        hasActiveAgentCardsInPlayer: Boolean = true,
        hasActiveAgentsCardsInEnemy: Boolean = true
    ) : Boolean
    /**
     * Must run before value is read. Each override replaces value with a fresh card object.
     */
    abstract fun updateValue()

    /**
     * Shared damage handling. targetCard is the card dealing the damage, not the one receiving it.
     * The steps are: lower hp, apply the samurai rule, reveal anonymous cards, clear state on
     * death, then report the move.
     */
    internal open fun onAttacked(damagePoints: Int, targetCard: CardsPrefarbs, isPlayerAttack: Boolean, isEffectDamageType: Boolean = false){
        // Clears the chosen card first, so any hit, including mine and reflected damage, ends the
        // current selection.
        PlayerCardsAdapter.parentFragment.viewModelGame.playerChosenCard = null
        // a dead attacker hits through the necromancer; read before the blow lands, which may be
        // on the attacker itself
        var deadCard = if (targetCard.value.hp > 0 || isEffectDamageType) targetCard else getCard(NECROMANCER.name)!!
        // hp may go below 0 here. It is clamped to 0 only after the anonymous checks, which test
        // hp <= 0.
        value.hp -= damagePoints
        // deadCard is a samurai only when the samurai itself dealt the hit while alive, or as
        // effect damage. If it is at exactly 1 hp, it falls to 0 after striking. Example: a
        // samurai at 1 hp hits a viking and ends at 0, while the viking takes the damage normally.
        if(deadCard.name == SAMURAI.name && deadCard.value.hp == 1) {
            targetCard.value.hp = 0
            // A samurai in a duel leaves it with its opponent, as any dead card does below, even
            // when its last blow only hit a shield.
            if (targetCard.value.effect == AllCards.Effects.IN_DUEL) {
                // getSecondDuelCard is null-safe here, so a samurai whose duel partner cannot be
                // found still leaves the duel itself.
                getSecondDuelCard(targetCard.name)?.value?.effect = NONE
                targetCard.value.effect = NONE
                PlayerCardsAdapter.parentFragment.setDuelImageVisibility(false)
            }
        }

        // True for military and agent cards. A defence card is checked through the card wearing
        // it.
        val isShieldVariantOfCard = value !is DefenceCards
        // A defence card taking damage must have a wearer in cardUsedBy, which is force-unwrapped.
        val possibleHiddenCard = if (isShieldVariantOfCard) this else (value as DefenceCards).cardUsedBy!!
        // A hidden card is revealed by a direct hit, or by effect damage that brings it to 0 or
        // below. At most one card is revealed per call: the card that was hit first, otherwise the
        // attacker on the same terms.
        if (possibleHiddenCard.value.agentEffect.isHidedByAnonymous && (!isEffectDamageType || possibleHiddenCard.value.hp  <= 0)) {
            possibleHiddenCard.value.agentEffect.isHidedByAnonymous = false
            PlayerCardsAdapter.parentFragment.viewModelGame.resetAllAnonymousEffectsIfNeed(possibleHiddenCard)
            updateHoldersInfo(name)
        } else if (deadCard.value.agentEffect.isHidedByAnonymous && (!isEffectDamageType || deadCard.value.hp  <= 0)) {
            deadCard.value.agentEffect.isHidedByAnonymous = false
            PlayerCardsAdapter.parentFragment.viewModelGame.resetAllAnonymousEffectsIfNeed(deadCard)
            updateHoldersInfo(deadCard.name)
        }

        // Death handling runs once hp is 0 or below, and it clears the short effect of any card
        // type, e.g. FREEZE.
        if (value.hp <= 0){
            value.hp = 0
            if (value is MillitaryCards) {
                // the dead card and its duel opponent leave the duel, whoever dealt the blow
                deadCard = if (value.effect == AllCards.Effects.IN_DUEL) getSecondDuelCard(name)!! else this
                if (deadCard.value.effect == AllCards.Effects.IN_DUEL) PlayerCardsAdapter.parentFragment.setDuelImageVisibility(false)
                value.effect = NONE
                deadCard.value.effect = NONE
                // A dead military card loses both agent slots, so a mine or hypnosis on it
                // disappears with it.
                value.agentEffect.friendlyEffect = NONE
                value.agentEffect.enemyEffect = NONE
            } else if (value is AgentsCards) {
                // a dead agent removes its effect from the affected card
                (value as AgentsCards).cardWithEffect?.let {
                    if ((value as AgentsCards).effectType == it.value.agentEffect.friendlyEffect) {
                        it.value.agentEffect.friendlyEffect = NONE
                        updateHoldersInfo(it.name)
                    } else if ((value as AgentsCards).effectType == it.value.agentEffect.enemyEffect) {
                        it.value.agentEffect.enemyEffect = NONE
                        updateHoldersInfo(it.name)
                    }
                    (value as AgentsCards).cardWithEffect = null
                }
            }
            value.shortEffect = NONE
        }
        // Effect damage, and any damage dealt by DARK_MAGICIAN, does not report the move here. A
        // mine explosion arrives as MINER with isEffectDamageType false, so it does report the
        // move.
        if (!isEffectDamageType && targetCard.name != DARK_MAGICIAN.name) {
            PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.onSpecialPowerWasActivated(isPlayerAttack)
        }
    }

    /**
     * Runs before an attack lands and resolves at most one agent effect per pass, in this order:
     * hypnosis on the attacker, then any mine, then an illusion; otherwise it calls
     * lambdaEndCheck(true, true) at once. A mine reruns the whole check after its blast if the
     * acting card survives. Hypnosis and illusion pass control to an animation or dialog and do
     * not call lambdaEndCheck here.
     */
    protected fun checkAgentEffect(targetCard: CardsPrefarbs, animImage: View, point: PointF, isPlayerAttack: Boolean, possibleSecondTargetCard: CardsPrefarbs? = null, lambdaEndCheck: (fromEnemyToEnd: Boolean, checkShieldAfter: Boolean) -> Unit) {
        // a dead attacker acts through the necromancer
        val correctTarget = if (value.hp > 0) this else getCard(NECROMANCER.name)
        // For a dead attacker the blast animation and damage go to the necromancer. Its image may
        // be null and is force-unwrapped at the explosion.
        val correctAnim = if (value.hp > 0) animImage else getAnimImageOfCard(NECROMANCER.name)

        // True when isCardsInOneTeam reports the target and the acting card as one team; a missing
        // presenter gives false. It gates the enemy-mine cases below.
        val isEnemyCardTarget = PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.isCardsInOneTeam(targetCard, correctTarget!!) == true
        // Hypnosis applies only once while wasHypnosEffectChecked is false, and never to a card in
        // a duel. Setting the shared flag stops the redirected attack from being hypnotised again.
        if (value.agentEffect.enemyEffect == AllCards.Effects.HYPNOSED && !wasHypnosEffectChecked && value.effect != AllCards.Effects.IN_DUEL) {
            // a hypnosed card attacks a random card instead
            wasHypnosEffectChecked = true
            // The presenter picks the random card, given the original target and this card's name.
            // With a null result, nothing happens after the hypnosis animation.
            val cardToAttack = PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.getRandomActiveCard(targetCard, name)
            // The marker tells NECROMANCER.specialPower that its next call is the redirected
            // attack, so it replays the last dead card without opening the dialog.
            if (name == NECROMANCER.name) {
                lastNecromancerEffect = AllCards.Effects.HYPNOSED
            }
            // Without an image of this card the animation is skipped, so no redirected attack
            // follows, yet wasHypnosEffectChecked stays true.
            getAnimImageOfCard(name)?.let {
                GameAnimations.startAnimOhHypnosed(it) {
                    if (cardToAttack != null) {
                        // The redirected attack starts from this card's holder and goes to the
                        // random card's holder, passing that card's image fetched with false.
                        specialPower(cardToAttack, getAnimImageOfCard(cardToAttack.name, false)!!, getPointOfHolderItemView(name), getPointOfHolderItemView(cardToAttack.name), isPlayerAttack)
                    }
                }
            }
        } else if (value.agentEffect.enemyEffect == AllCards.Effects.MINED || targetCard.value.agentEffect.friendlyEffect == AllCards.Effects.MINED || possibleSecondTargetCard?.value?.agentEffect?.friendlyEffect == AllCards.Effects.MINED
            || isEnemyCardTarget && (targetCard.value.agentEffect.enemyEffect == AllCards.Effects.MINED || possibleSecondTargetCard?.value?.agentEffect?.enemyEffect == AllCards.Effects.MINED)) {
            // the mine explodes and hits the attacker
            if (value.agentEffect.enemyEffect == AllCards.Effects.MINED) {
                // Exactly one mine is used up per pass, in this order: an enemy mine on the
                // attacker, a friendly mine on the target, a friendly mine on the second target,
                // then, for a same-team target, an enemy mine on the target or the second target.
                // Example: a rider knight whose neighbour has a friendly mine sets it off.
                value.agentEffect.enemyEffect = NONE
                // The snackbar depends on the isEnemyMove value the miner stored when it placed
                // the mine.
                if (value.agentEffect.isEnemyEffectForEnemy) {
                    animImage.showSnackBarWithText(R.string.your_card_was_mined)
                }
            } else if (targetCard.value.agentEffect.friendlyEffect == AllCards.Effects.MINED) {
                targetCard.value.agentEffect.friendlyEffect = NONE
                // Friendly mines use the separate isEnemyEffectForFriendly flag that MINER stores
                // for own-team targets.
                if (targetCard.value.agentEffect.isEnemyEffectForFriendly) {
                    animImage.showSnackBarWithText(R.string.enemy_card_was_mined)
                }
            } else if (possibleSecondTargetCard?.value?.agentEffect?.friendlyEffect == AllCards.Effects.MINED) {
                possibleSecondTargetCard.value.agentEffect.friendlyEffect = NONE
                if (possibleSecondTargetCard.value.agentEffect.isEnemyEffectForFriendly) {
                    animImage.showSnackBarWithText(R.string.enemy_card_was_mined)
                }
            } else {
                // Here the mine is an enemy mine on a card of the attacker's own team, which
                // always shows the own-card message.
                if (isEnemyCardTarget) {
                    if (targetCard.value.agentEffect.enemyEffect == AllCards.Effects.MINED) {
                        targetCard.value.agentEffect.enemyEffect = NONE
                        animImage.showSnackBarWithText(R.string.your_card_was_mined)
                    } else if (possibleSecondTargetCard?.value?.agentEffect?.enemyEffect == AllCards.Effects.MINED) {
                        possibleSecondTargetCard.value.agentEffect.enemyEffect = NONE
                        animImage.showSnackBarWithText(R.string.your_card_was_mined)

                    }
                }
            }
            // The blast deals 5 to the acting card, credited to MINER as direct damage. It
            // therefore goes through the whole base onAttacked, including reveals and the move
            // report.
            correctTarget?.onAttacked(5, MINER, isPlayerAttack)

            // hp 0 after the blast selects the death variant of the explosion animation. The
            // holder position comes from the card that took the blast.
            GameAnimations.startAnimExplosionMine(correctAnim!!, getPointOfHolderItemView(correctTarget!!.name), correctTarget.value.hp == 0) {
                // Once a mine has gone off, the AI's stored move info is cleared.
                PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.clearMoveInfoForAI()
                updateHoldersInfo(correctTarget.name)
                updateHoldersInfo(targetCard.name)
                // The holder of the second target is refreshed as well, because its mine may have
                // been the one that exploded.
                possibleSecondTargetCard?.let { updateHoldersInfo(possibleSecondTargetCard.name) }
                // a surviving attacker checks the remaining effects again
                if (correctTarget.value.hp > 0) {
                    // The used mine is now NONE, so the next pass looks at the remaining mines,
                    // then the illusion, and finally lambdaEndCheck. If the blast killed the
                    // acting card, the attack ends with no continuation.
                    checkAgentEffect(targetCard, animImage, point, isPlayerAttack, possibleSecondTargetCard, lambdaEndCheck)
                }

            }

        } else if ((name != NECROMANCER.name || lastNecromancerEffect != AllCards.Effects.MADE_ILLUSION) && (value.hp > 0 || lastNecromancerEffect != AllCards.Effects.MADE_ILLUSION)
            && (targetCard.value.agentEffect.friendlyEffect == AllCards.Effects.MADE_ILLUSION || possibleSecondTargetCard?.value?.agentEffect?.friendlyEffect == AllCards.Effects.MADE_ILLUSION)) {
            // an illusion lets the defender choose the result in a dialog
            val isAttackedPossibleSecondCard = possibleSecondTargetCard?.value?.agentEffect?.friendlyEffect == AllCards.Effects.MADE_ILLUSION
            // Skipped once lastNecromancerEffect is MADE_ILLUSION for the necromancer and for any
            // card at hp 0. Example: a dead viking with that marker set falls through to
            // lambdaEndCheck. The continuation is handed to the dialog through a static field
            // instead of being called here.
            IllusionistDialog.lambdaSpecialPower = lambdaEndCheck
            // When both cards carry an illusion, the second target's image is shown.
            IllusionistDialog.currentCardImage = (if (isAttackedPossibleSecondCard) possibleSecondTargetCard.value else targetCard.value).image
            IllusionistDialog.isPlayerAttack = isPlayerAttack
            IllusionistDialog.isAttackedPossibleSecondCard = isAttackedPossibleSecondCard
            IllusionistDialog.isRiderKnightAttack = name == RIDER_KNIGHT.name
            // This marker stays until NECROMANCER opens its dead-card dialog again, which resets
            // it.
            if (name == NECROMANCER.name) {
                lastNecromancerEffect = AllCards.Effects.MADE_ILLUSION
            }
            val dialog = IllusionistDialog()
            // Without a fragmentManager the dialog never opens and the attack stops here with no
            // continuation.
            PlayerCardsAdapter.parentFragment.fragmentManager?.let {
                dialog.show(it, ILLUSIONIST_EFFECT_DIALOG)
            }
        } else {
            // For AI attacks with no effect in play, the pair of acting card and target is removed
            // from the AI's mined list before the attack goes on.
            if (!isPlayerAttack && correctTarget != null) {
                PlayerCardsAdapter.parentFragment.viewModelGame.presenter?.removeCardFromMinedListForAI(correctTarget.name, targetCard.name)
            }
            // Both flags are true on this direct path. Only IllusionistDialog can call the
            // continuation with other values.
            lambdaEndCheck(true, true)
        }
    }

    /**
     * Receives the chosen target, the view animated at the target, the start and end screen points
     * of the animation, and whether the player, not the AI, is acting. Each override checks hp and
     * duel rules itself.
     */
    abstract fun specialPower(targetCard: CardsPrefarbs, animImage: View, startPoint: PointF, endPoint: PointF, isPlayerAttack: Boolean)

    /**
     * Flags shared by all cards, used by checkAgentEffect and NECROMANCER.specialPower.
     */
    companion object{
        // Set to true when a hypnosis detour starts. While it stays true, the hypnosis branch is
        // skipped for every card.
        var wasHypnosEffectChecked = false
        // Holds HYPNOSED or MADE_ILLUSION while a necromancer attack is in a detour or an illusion
        // dialog, otherwise NONE. NECROMANCER.specialPower resets it.
        var lastNecromancerEffect = AllCards.Effects.NONE
    }
}
