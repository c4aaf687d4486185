/*
 * Builds a SoundPool of up to five streams and, during construction, loads every file under the
 * game_sounds asset folder into it, recording each returned sample ID on its Sound.
 */
package com.norvimex.cardwarschaos.game.sounds

import android.content.res.AssetManager
import android.media.SoundPool
import android.util.Log

import java.io.IOException

private const val MAX_SOUNDS = 5

private const val SOUNDS_FOLDER = "game_sounds"

private const val TAG = "GameSoundPool"

class GameSoundPool(private val assets: AssetManager) {

    val soundPool = SoundPool.Builder()
        .setMaxStreams(MAX_SOUNDS)
        .build()

    /**
     * Declared after soundPool so that the pool is already built when loadSounds runs during
     * initialization.
     */
    private val sounds: List<Sound> = loadSounds()

    private fun loadSounds(): List<Sound> {
        val soundsFiles = try {
            assets.list(SOUNDS_FOLDER)!!
        } catch (e: Exception) {
            // A missing or unlistable folder yields no sounds rather than failing construction.
            return emptyList()
        }

        val loadedSounds = mutableListOf<Sound>()
        for (soundFile in soundsFiles) {
            val sound = Sound(assetPath = SOUNDS_FOLDER + "/" + soundFile)
            try {
                load(sound)
                loadedSounds.add(sound)
            } catch (e: IOException) {
                // One unreadable file is logged and skipped, and the remaining files still load.
                Log.e(TAG, "Can not load sound $soundFile", e)
            }
        }

        return loadedSounds
    }

    @Throws(IOException::class)
    private fun load(sound: Sound) {
        val descriptor = assets.openFd(sound.assetPath)
        sound.soundId = soundPool.load(descriptor, 1)
        descriptor.close()
    }
}
