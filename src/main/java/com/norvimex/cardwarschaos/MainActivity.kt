/*
 * Hosts every screen in one FrameLayout and answers the callbacks of MainMenuFragment. It shows
 * MainMenuFragment on first creation, swaps in whichever fragment the menu asks for, and closes
 * the activity when the menu asks it to. It also loads the sound assets on each creation.
 */
package com.norvimex.cardwarschaos

import android.os.Bundle
import android.widget.FrameLayout
import com.norvimex.cardwarschaos.game.sounds.AudioManager
import com.norvimex.cardwarschaos.menu.MainMenuFragment
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity(), MainMenuFragment.Callbacks {

    private lateinit var fragmentContainer: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // поскрыть себе все что нужно
        supportActionBar?.hide()
        fragmentContainer = findViewById(R.id.fragment_container)
        // The menu is added only on a fresh start, because after recreation the fragment manager
        // restores the fragment already in the container and adding it again would stack a second
        // menu.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, //id frame layout in the xml
                    MainMenuFragment())
                .commit()
        }
        AudioManager.initializeSoundAssets(assets)
    }


    /**
     * Replaces the shown fragment and records the transaction on the back stack, so Back returns
     * to the screen that was there before.
     */
    override fun openFragment(fragment: Fragments) {
        supportFragmentManager.beginTransaction().replace(
            R.id.fragment_container,
            fragment.fragment
        ).addToBackStack(null).commit()
    }

    override fun finishGame() {
        finish()
    }

}
