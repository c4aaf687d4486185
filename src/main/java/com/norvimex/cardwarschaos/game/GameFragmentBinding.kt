/*
 * Base fragment for the card game screen: it inflates the game layout, finds its views and
 * connects four RecyclerViews to adapters built from the lists held by viewModelGame. Subclasses
 * must implement IGame.IGameView, because onCreateView passes this fragment to the view model as
 * its presenter. onCreateView must run first, since it fills every lateinit view field and creates
 * the adapters that the later methods refresh or replace. Layout managers for the two field grids
 * are sized from the measured RecyclerView width against a quarter of the screen width. The hand
 * lists can be swapped for new card sets, and the field grids are redrawn through
 * notifyDataSetChanged.
 */
package com.norvimex.cardwarschaos.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.game.adapters.CardsFieldEnemyAdapter
import com.norvimex.cardwarschaos.game.adapters.CardsFieldPlayerAdapter
import com.norvimex.cardwarschaos.game.adapters.EnemyCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.setItemsToScreenSize

/**
 * Abstract so that a subclass supplies the IGame.IGameView methods; the public views with private
 * setters can be read but not reassigned from outside.
 */
abstract class GameFragmentBinding : Fragment() {
    lateinit var deckAttackCards: LinearLayout
        private set
    lateinit var deckAgentsCards: LinearLayout
        private set
    lateinit var deckDefenceCards: LinearLayout
        private set
    protected lateinit var deckAttackCardsImage: ImageView
    protected lateinit var deckAgentsCardsImage: ImageView
    protected lateinit var deckDefenceCardsImage: ImageView
    private lateinit var duelImage: ImageView
    protected lateinit var stageText: TextView

    protected lateinit var recyclerViewPlayerCardsList: RecyclerView

    lateinit var recyclerViewEnemyCardsList: RecyclerView
        private set

    private lateinit var recyclerViewPlayerField: RecyclerView

    private lateinit var recyclerViewEnemyField: RecyclerView

    /**
     * Created with the fragment object itself, so with retainInstance set it persists with the
     * same instance across configuration changes.
     */
    val viewModelGame: GameViewModel = GameViewModel()

    private var adapterPlayerField: CardsFieldPlayerAdapter? = null
    private var adapterEnemyField: CardsFieldEnemyAdapter? = null
    private var adapterEnemyCardsList: EnemyCardsAdapter? = null
    private var adapterPlayerCardsList: PlayerCardsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance, and with it viewModelGame and the adapter fields, when the
        // activity is recreated on a configuration change.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_game, container, false)

        // Static field on the adapter class, so every PlayerCardsAdapter sees the fragment that
        // most recently created its view.
        PlayerCardsAdapter.parentFragment = this
        setItemsToScreenSize(requireContext())
        // The cast throws ClassCastException unless the concrete subclass implements
        // IGame.IGameView.
        viewModelGame.setPresenter(this as IGame.IGameView)

        deckAttackCards = view.findViewById(R.id.military_cards_deck)!!
        deckAgentsCards = view.findViewById(R.id.agents_cards_deck)!!
        deckDefenceCards = view.findViewById(R.id.defence_cards_deck)!!

        deckAttackCardsImage = view.findViewById(R.id.military_cards_deck_image)!!
        deckAgentsCardsImage = view.findViewById(R.id.agents_cards_deck_image)!!
        deckDefenceCardsImage = view.findViewById(R.id.defence_cards_deck_image)!!

        duelImage = view.findViewById(R.id.duel_image)!!
        stageText = view.findViewById(R.id.correct_stage_text)!!

        // Shared static container used by GameAnimations; it points at this layout's container
        // until another view replaces it.
        GameAnimations.container = view.findViewById(R.id.layout_container)!!
        recyclerViewPlayerField = view.findViewById(R.id.rv_player)!!
        recyclerViewEnemyField = view.findViewById(R.id.rv_enemy)!!

        recyclerViewEnemyCardsList = view.findViewById(R.id.rv_enemy_cards)!!
        recyclerViewPlayerCardsList = view.findViewById(R.id.rv_player_cards)!!


        // Field adapters are built over viewModelGame's lists and are afterwards refreshed only by
        // notifyDataSetChanged, never rebuilt.
        adapterPlayerField = CardsFieldPlayerAdapter(viewModelGame.playerCardsField, layoutInflater)
        adapterEnemyField = CardsFieldEnemyAdapter(viewModelGame.enemyCardsField, layoutInflater)

        adapterEnemyCardsList = EnemyCardsAdapter(viewModelGame.enemyDeck, layoutInflater)

        adapterPlayerCardsList = PlayerCardsAdapter(viewModelGame.playerDeck, layoutInflater)

        recyclerViewPlayerField.adapter = adapterPlayerField
        recyclerViewEnemyField.adapter = adapterEnemyField
        recyclerViewEnemyCardsList.adapter = adapterEnemyCardsList
        recyclerViewPlayerCardsList.adapter = adapterPlayerCardsList

        // Layout managers are set after the first layout pass, once the widths are measured
        recyclerViewPlayerField.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first call so the layout manager is installed once rather than on
                // every later layout pass.
                recyclerViewPlayerField.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Integer division: with a 1080 px screen itemSize is 270, so a 1000 px wide field
                // gives 1000 / 270 = 3 columns.
                val spanCount = recyclerViewPlayerField.width / itemSize
                recyclerViewPlayerField.layoutManager = CustomGridlayoutManager(requireContext(), spanCount)
            }
        })

        recyclerViewEnemyField.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recyclerViewEnemyField.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val spanCount = recyclerViewEnemyField.width / itemSize
                recyclerViewEnemyField.layoutManager = CustomGridlayoutManager(requireContext(), spanCount)
            }
        })

        recyclerViewEnemyCardsList.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recyclerViewEnemyCardsList.viewTreeObserver.removeOnGlobalLayoutListener(this)
                recyclerViewEnemyCardsList.layoutManager = CustomGridlayoutManager(requireContext(), 7)
            }
        })

        recyclerViewEnemyCardsList.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recyclerViewEnemyCardsList.viewTreeObserver.removeOnGlobalLayoutListener(this)
                recyclerViewEnemyCardsList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            }
        })

        recyclerViewPlayerCardsList.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recyclerViewPlayerCardsList.viewTreeObserver.removeOnGlobalLayoutListener(this)
                recyclerViewPlayerCardsList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            }
        })

        return view
    }

    /**
     * Recomputed on each read from the current display width, a quarter of widthPixels.
     */
    private val itemSize: Int
        get() {
            val screenWidth = requireContext().resources.displayMetrics.widthPixels
            return screenWidth / 4
        }
    /**
     * Replaces the hand adapter rather than updating it; the list follows the set's iteration
     * order.
     */
    protected fun setupPlayerCardsAdapter(cards: Set<CardsPrefarbs>) {
        adapterPlayerCardsList = PlayerCardsAdapter(cards.toList(), layoutInflater)
        recyclerViewPlayerCardsList.adapter = adapterPlayerCardsList
        // Posted so the scroll runs after the new adapter has been attached, bringing the last
        // card into view.
        recyclerViewPlayerCardsList.post {
            recyclerViewPlayerCardsList.scrollToPosition(adapterPlayerCardsList!!.itemCount - 1)
        }
    }

    /**
     * Same as setupPlayerCardsAdapter but for the enemy hand list.
     */
    protected fun setupEnemyCardsAdapter(cards: Set<CardsPrefarbs>) {
        adapterEnemyCardsList = EnemyCardsAdapter(cards.toList(), layoutInflater)
        recyclerViewEnemyCardsList.adapter = adapterEnemyCardsList
        recyclerViewEnemyCardsList.post {
            recyclerViewEnemyCardsList.scrollToPosition(adapterEnemyCardsList!!.itemCount - 1)
        }
    }

    /**
     * Safe-call: before onCreateView has created the adapter this does nothing.
     */
    fun updatePlayerCardsField() {
        adapterPlayerField?.notifyDataSetChanged()
    }

    fun updateEnemyCardsField() {
        adapterEnemyField?.notifyDataSetChanged()
    }

    /**
     * The flag is stored in the view model as well as applied to the view; duelImage is lateinit,
     * so calling this before onCreateView throws UninitializedPropertyAccessException.
     */
    fun setDuelImageVisibility(isVisible: Boolean) {
        viewModelGame.isDuelImageVisible = isVisible
        // GONE rather than INVISIBLE, so the hidden image takes no space in the layout.
        duelImage.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
