package com.norvimex.cardwarschaos.ai

/**
 * Being const, it is inlined and checks against it are resolved at compile time.
 */
private const val IS_DEBUG = false
