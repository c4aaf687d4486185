/*
 * Holds the effects an agent card gives to friendly and enemy sides, with flags for where the
 * enemy effect applies and for hiding.
 */
package com.norvimex.cardwarschaos.game.cards

data class AgentEffect(var friendlyEffect: AllCards.Effects,
                       var enemyEffect: AllCards.Effects,
                       var isEnemyEffectForFriendly: Boolean,
                       var isEnemyEffectForEnemy: Boolean,
                       var isHidedByAnonymous: Boolean,
                       var isEnemyHideEffect: Boolean)
