package com.norvimex.cardwarschaos.game

private const val X = "x"
private const val Y = "y"
/**
 * Explosion keys. The poison listener passes the same string directly.
 */
private const val POTION_EXPLOSION = "potionExplosion"
private const val ARTILLERY_EXPLOSION = "artilleryExplosion"
