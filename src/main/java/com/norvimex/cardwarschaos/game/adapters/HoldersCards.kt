/*
 * Keeps top-level registries of card view holders, keyed by card name, plus two one-shot callback
 * sets for the end of the player's move and the enemy's move. Holders add themselves through the
 * extension functions. The game then uses these keys to read views, positions and cards, to
 * refresh a holder's texts with updateHoldersInfo, and to fire the callbacks with onMovingEnded.
 * Nothing here is tied to one game, so clearAllHoldersCardsData must run between games, or old
 * holders stay reachable by name.
 */
package com.norvimex.cardwarschaos.game.adapters

import android.graphics.PointF
import android.util.Log
import android.view.View

import com.norvimex.cardwarschaos.changeLayoutSize
import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.game.cards.AllCards
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.game.cards.MillitaryCards

private val holdersMap: MutableMap<String, CardsHolderBinding> = mutableMapOf()
private val enemyDeckHoldersMap: MutableMap<String, EnemyCardsHolder> = mutableMapOf()
/**
 * These are sets, so adding the same lambda instance twice registers it once; a new lambda on each
 * call is a separate entry.
 */
private val listOfDelegatesWhenPlayerMoveEnded: MutableSet<() -> Unit> = mutableSetOf()
private val listOfDelegatesWhenEnemyMoveEnded: MutableSet<() -> Unit> = mutableSetOf()

/**
 * Registering a key that is already present replaces the earlier holder.
 */
fun CardsHolderBinding.addToHoldersList(key: String) {
    holdersMap[key] = this
}

fun EnemyCardsHolder.addToDeckHoldersList(key: String) {
    enemyDeckHoldersMap[key] = this
}

fun clearAllHoldersCardsData() {
    listOfDelegatesWhenPlayerMoveEnded.clear()
    listOfDelegatesWhenEnemyMoveEnded.clear()
    holdersMap.clear()
    enemyDeckHoldersMap.clear()
}

/**
 * Rewrites the HP text and, for MillitaryCards, the hit and shield texts of the holder under key.
 * Any exception, including the one thrown by !! on a missing key, is caught and only logged.
 */
fun updateHoldersInfo(key: String) {
    try {
        holdersMap[key]!!.textHp.text = holdersMap[key]?.card?.value?.hp.toString()

        if (holdersMap[key]?.card?.value is MillitaryCards) {
            holdersMap[key]!!.textHit.text =
                if (holdersMap[key]?.card?.name == "NECROMANCER")
                    "?"
                else {
                    val card = holdersMap[key]?.card?.value as MillitaryCards
                    card.damagePoints.toString()
                }
            holdersMap[key]!!.shieldHpText.text =
                (holdersMap[key]?.card?.value as MillitaryCards).shield?.value?.hp.toString()
            holdersMap[key]?.updateShieldInfo()
        }

        holdersMap[key]?.updateAgentEffectImage()


        // The skull setup runs in post, so it waits on the view's message queue. It looks the
        // holder up again when it runs, so if the map was cleared in between it does nothing.
        if (holdersMap[key]?.card?.value?.hp == 0) {
            holdersMap[key]?.imageAnim?.post {
                holdersMap[key]?.imageAnim?.visibility = View.VISIBLE
                holdersMap[key]?.imageAnim?.alpha = 1f

                holdersMap[key]?.imageAnim?.background =
                    holdersMap[key]?.imageAnim?.context?.getDrawable(R.drawable.scull)
                holdersMap[key]?.imageAnim?.changeLayoutSize(1)
            }
        }
    } catch (e: Exception) {
        Log.e("Exception", "Exit game exception")
    }
}

fun setAlphaOfAllViews() {
    holdersMap.forEach { (_, holder) ->
        holder.view.alpha = 1f
    }
}

fun subscribeToEndMoveFunction(isPlayer: Boolean, lambda: () -> Unit) {
    if (isPlayer) {
        listOfDelegatesWhenPlayerMoveEnded.add(lambda)
    } else {
        listOfDelegatesWhenEnemyMoveEnded.add(lambda)
    }
}

/**
 * Runs each callback for that side once and then empties the set, so a subscriber must subscribe
 * again for a later move.
 */
fun onMovingEnded(isPlayer: Boolean) {
    if (isPlayer) {
        listOfDelegatesWhenPlayerMoveEnded.forEach {
            it.invoke()
        }
        listOfDelegatesWhenPlayerMoveEnded.clear()
    } else {
        listOfDelegatesWhenEnemyMoveEnded.forEach {
            it.invoke()
        }
        listOfDelegatesWhenEnemyMoveEnded.clear()
    }
}

/**
 * Searches the player's row first. Example: a target at index 1 checks slot 5, and one at 6 checks
 * slot 2. The card there is returned only if it exists and has hp above zero.
 */
fun getHolderNearTargetCard(targetCard: CardsPrefarbs, listPlayerCards: Array<CardsPrefarbs?>, listEnemyCards: Array<CardsPrefarbs?>): CardsPrefarbs? {
    val listCards = if (listPlayerCards.contains(targetCard)) listPlayerCards else listEnemyCards

    // index of the card at the same place in the other row of four
    val index = listCards.indexOf(targetCard).let { index ->
        if (index > 3) index - 4
        else index + 4
    }

    listCards.forEachIndexed { cardIndex, card ->
        if (index == cardIndex && card != null && card.value.hp > 0) {
            return listCards[cardIndex]
        }
    }

    return null
}

fun getAnimImageOfCard(key: String?, isAnimImage1: Boolean = true): View? {
    return if (isAnimImage1){
        holdersMap[key]?.imageAnim
    } else {
        holdersMap[key]?.imageAnim2
    }
}

fun getAnimImageOfShieldCard(key: String?): View? {
    return holdersMap[key]?.shieldAnimImage
}

fun getItemViewOfShieldCard(key: String?): View? {
    return holdersMap[key]?.shieldItem
}

fun getCard(key: String): CardsPrefarbs? {
    return holdersMap[key]?.card
}

/**
 * The !! throws a NullPointerException when no holder has this key or its itemPosition is null.
 */
fun getPointOfHolderItemView(key: String?): PointF {
    return holdersMap[key]?.itemPosition!!
}

/**
 * Returns the first enemy-field holder that has no card and whose slot in enemyCardsField is also
 * empty. Order follows insertion, because the map and filter are LinkedHashMaps. parentFragment
 * must already be assigned.
 */
fun getFreeHolder(): CardsHolderBinding? {
    holdersMap.filter { it.value is CardsFieldHolderEnemy }.forEach { (_, holder) ->
        if (holder.card == null && (PlayerCardsAdapter.parentFragment.viewModelGame.enemyCardsField[holder.position] == null)) {
            return holder
        }
    }

    return null
}

fun updateEnemyItem(key: String) {
    enemyDeckHoldersMap[key]?.updateEnemyCardItem()
}

/**
 * first() throws NoSuchElementException if no other IN_DUEL card exists; if several match, the
 * earliest registered one wins.
 */
fun getSecondDuelCard(firstCardName: String): CardsPrefarbs? {
    return holdersMap.filter {
        it.value.card?.value?.effect == AllCards.Effects.IN_DUEL
                &&
                it.value.card?.name != firstCardName}.values.first().card
}
