/*
 * Plays game sounds through one shared GameSoundPool held by a process-wide singleton;
 * initializeSoundAssets must run before any playSound call.
 */
package com.norvimex.cardwarschaos.game.sounds

import android.content.res.AssetManager

object AudioManager {

    private lateinit var gameSoundPool: GameSoundPool

    fun initializeSoundAssets(assetsSounds: AssetManager) {
        gameSoundPool = GameSoundPool(assetsSounds)
    }

    fun playSound(soundName: SoundsName) {
        val soundId = soundName.soundId
        // Full volume on both channels, priority 1, no looping (0) and normal rate (1f).
        gameSoundPool.soundPool.play(soundId, 1f, 1f, 1, 0, 1f)
    }
}
