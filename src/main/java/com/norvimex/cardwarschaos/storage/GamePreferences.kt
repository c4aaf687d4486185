/*
 * Persists win, loss and draw counters as integers in a private SharedPreferences file; instances
 * come only from create, which sets the backing preferences before returning.
 */
package com.norvimex.cardwarschaos.storage

import android.content.Context
import android.content.SharedPreferences

class GamePreferences private constructor() {

    private lateinit var preferences: SharedPreferences

    fun getLoseCounter(): Int {
        // Returns 0 when nothing has been stored yet.
        return preferences.getInt(LOSE_COUNTER, 0)
    }

    fun storeLoseCounter(loseCounter: Int) {
        // apply updates the in-memory value at once and writes to disk in the background.
        preferences.edit().putInt(LOSE_COUNTER, loseCounter).apply()
    }

    fun getWinCounter(): Int {
        return preferences.getInt(WINE_COUNTER, 0)
    }

    fun storeWinCounter(winCounter: Int) {
        preferences.edit().putInt(WINE_COUNTER, winCounter).apply()
    }

    fun getDrawCounter(): Int {
        return preferences.getInt(DRAW_COUNTER, 0)
    }

    fun storeDrawCounter(drawCounter: Int) {
        preferences.edit().putInt(DRAW_COUNTER, drawCounter).apply()
    }


    companion object{

        private const val PREFERENCE_FILE_NAME = "APP_PREFERENCES"

        /**
         * The stored key is this exact string, so renaming it would stop existing win counts from
         * being read.
         */
        private const val WINE_COUNTER = "WINE_COUNTER"

        private const val LOSE_COUNTER = "LOSE_COUNTER"

        private const val DRAW_COUNTER = "DRAW_COUNTER"

        fun create(context: Context): GamePreferences {
            val preferences = GamePreferences()
            val sharedPreferences =
                context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)

            preferences.preferences = sharedPreferences

            return preferences
        }
    }
}
