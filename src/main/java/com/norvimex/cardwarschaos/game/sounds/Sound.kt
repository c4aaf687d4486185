/*
 * Pairs an asset path with its SoundPool ID; for "game_sounds/click.wav" the name is "click".
 */
package com.norvimex.cardwarschaos.game.sounds

private const val WAV = ".wav"

class Sound(
    val assetPath: String,
    var soundId: Int? = null
) {

    val name = assetPath.split("/").last().removeSuffix(WAV)
}
