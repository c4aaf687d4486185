/*
 * Shows a modal grid of dead cards and picks one of them as the object of a special power, either
 * by the player's tap or automatically on the opponent's turn. Callers fill the companion fields
 * before showing the dialog, and onCreateView reads them to build the adapter and, for the
 * opponent, to make the choice. After a pick the dialog dismisses itself, passes the card to
 * lambdaSpecialPower and then stores it in lastCard. Holders check isPlayerAttack, so taps do
 * nothing while the opponent is choosing.
 */
package com.norvimex.cardwarschaos.game.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvimex.cardwarschaos.CARD_INFO_DIALOG
import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.changeLayoutSize
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.game.cards.MillitaryCards
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NecromancerAttacksDialog : DialogFragment() {

    private lateinit var deadCardsAdapter: DeadCardsAdapter
    private lateinit var rvDeadCardsList: RecyclerView
    private var job: Job? = null

    override fun onStart() {
        super.onStart()
        // Set here so that neither back nor an outside tap closes the dialog; it ends only through
        // a pick.
        isCancelable = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // A pick still waiting when the dialog goes (a rotation, say) would act on a detached
        // dialog; the dialog that replaces it makes its own pick.
        job?.cancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.dialog_necromancer_cards, container, false)
        rvDeadCardsList = v.findViewById(R.id.rv_dead_cards)
        deadCardsAdapter = DeadCardsAdapter(deadCards)
        rvDeadCardsList.adapter = deadCardsAdapter
        // The grid layout manager is attached only after the first global layout, and the listener
        // removes itself first so this runs once.
        rvDeadCardsList.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rvDeadCardsList.viewTreeObserver.removeOnGlobalLayoutListener(this)
                rvDeadCardsList.layoutManager = GridLayoutManager(
                    requireContext(), 3, GridLayoutManager.VERTICAL,
                    false
                )
            }
        })
        // deadCards must not be empty, because the fallback calls first() on the sorted list, and
        // each card's value must be MillitaryCards or the cast throws.
        if (!isPlayerAttack) {
            // Opponent's turn: pick a dead card automatically
            val sortedDeadCards = deadCards.sortedByDescending { card ->
                (card.value as MillitaryCards).correctDamage
            }
            var chosenCard: CardsPrefarbs? = null
            // A shielded target gets the first ELEPHANT. Otherwise the strongest card is used if
            // it can finish the target, and failing that the first DARK_MAGICIAN. For example,
            // with target hp 5 and damages 6 and 3, the 6 is picked. With damages 4 and 3 and no
            // magician, nothing matches, so the fallback still takes the 4.
            if ((targetCard.value as? MillitaryCards)?.shield != null) {
                val elephants = deadCards.filter {
                    it.name == "ELEPHANT"
                }
                if (elephants.isNotEmpty()) {
                    chosenCard = elephants.first()
                }
            } else {
                if ((sortedDeadCards.first().value as MillitaryCards).correctDamage >= targetCard.value.hp) {
                    chosenCard = sortedDeadCards.first()
                } else {
                    val magicians = deadCards.filter { it.name == "DARK_MAGICIAN" }
                    if (magicians.isNotEmpty()) {
                        chosenCard = magicians.first()
                    }
                }
            }
            job?.cancel()
            // Waits two seconds on the main thread so the choice is visible, then dismisses.
            // lastCard is assigned after the callback, so the callback still sees the previous
            // value.
            job = CoroutineScope(Dispatchers.Main).launch {
                delay(2_000)
                dismiss()
                lambdaSpecialPower?.invoke(
                    chosenCard ?: sortedDeadCards.first()
                )
                lastCard = chosenCard ?: sortedDeadCards.first()
            }
            job?.start()
        }
        return v
    }

    private inner class DeadCardsAdapter(private val cards: List<CardsPrefarbs>) :
        RecyclerView.Adapter<DeadCardsHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeadCardsHolder {
            val view =
                layoutInflater.inflate(R.layout.item_card_beck, parent, false)
            val displayMetrics = view.context.resources.displayMetrics
            val layoutParams = view.layoutParams
            // Each card is a ninth of the screen height, and its width is the screen width divided
            // by 4.1, so three columns fit across.
            layoutParams.height = displayMetrics.heightPixels / 9
            layoutParams.width = (displayMetrics.widthPixels / 4.1f).toInt()
            return DeadCardsHolder(view)
        }

        override fun onBindViewHolder(holder: DeadCardsHolder, position: Int) {
            holder.setCard(cards[position])
        }

        override fun getItemCount(): Int {
            return cards.size
        }
    }

    inner class DeadCardsHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private lateinit var card: CardsPrefarbs
        private val image: ImageView = itemView.findViewById(R.id.card_image)
        private val infoButton: Button = itemView.findViewById(R.id.info_card_button)
        private val imageBeck: ImageView = itemView.findViewById(R.id.card_beck)

        init {
            image.setOnClickListener(this)
            infoButton.setOnClickListener(this)
        }

        fun setCard(card: CardsPrefarbs) {
            this.card = card
            imageBeck.visibility = View.VISIBLE
            infoButton.visibility = View.VISIBLE
            image.background = itemView.context.getDrawable(card.value.image)
            infoButton.changeLayoutSize(2)
        }

        override fun onClick(v: View?) {
            // Taps are ignored on the opponent's turn, when the coroutine above makes the pick.
            if (isPlayerAttack) when (v?.id) {
                image.id -> {
                    // Runs in a scope of its own, so dismissing the dialog does not stop the 500
                    // ms wait or the callback that follows.
                    CoroutineScope(Dispatchers.Main).launch {
                        dismiss()
                        delay(500)
                        lambdaSpecialPower?.invoke(
                            card
                        )
                        lastCard = card
                    }
                }
                infoButton.id -> {
                    // CardInfoDialog takes its card from this static field, so it has to be set
                    // before show.
                    CardInfoDialog.currentCard = card.value
                    val dialog = CardInfoDialog()
                    // The info dialog goes through that fragment's manager; if the manager is
                    // null, nothing is shown.
                    PlayerCardsAdapter.parentFragment.fragmentManager?.let {
                        dialog.show(it, CARD_INFO_DIALOG)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Static state shared between the caller and every instance of the dialog; it must be set
         * before each show.
         */
        var isPlayerAttack = false
        lateinit var targetCard: CardsPrefarbs
        lateinit var deadCards: List<CardsPrefarbs>
        var lambdaSpecialPower: ((card: CardsPrefarbs) -> Unit)? = null
        /**
         * Only this class writes it. Reading it before the first pick throws
         * UninitializedPropertyAccessException.
         */
        lateinit var lastCard: CardsPrefarbs
            private set
    }
}
