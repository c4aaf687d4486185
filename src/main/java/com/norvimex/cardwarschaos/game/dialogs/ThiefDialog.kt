/*
 * Shows a three-column grid of cards that one side may take, and reports the taken card through a
 * shared callback. Callers set the companion's cards, isPlayerAttack and lambdaCardChosen before
 * showing the dialog, and onCreateView reads them. When the player attacks, tapping a card image
 * passes it to the callback and closes the dialog, and the info button opens a card details
 * dialog. Otherwise a main-thread coroutine picks a card after two seconds, and taps do nothing.
 */
package com.norvimex.cardwarschaos.game.dialogs

import android.os.Bundle
import android.util.DisplayMetrics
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
import com.norvimex.cardwarschaos.game.cards.AgentsCards
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ThiefDialog : DialogFragment() {

    private  lateinit var rvStolenCardsList: RecyclerView
    private lateinit var theftCardsAdapter: TheftCardsAdapter

    private var job: Job? = null

    companion object {
        /**
         * These are static, so they outlive any one dialog. They must be assigned before the view
         * is created, or reading a lateinit property throws.
         */
        lateinit var cards :List<CardsPrefarbs?>
        var isPlayerAttack = false
        lateinit var lambdaCardChosen: (card: CardsPrefarbs) -> Unit
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialo_thief_cards, container, false)
        rvStolenCardsList = view.findViewById(R.id.rv_stolen_cards)
        theftCardsAdapter = TheftCardsAdapter(cards)
        rvStolenCardsList.adapter = theftCardsAdapter
        // The grid layout manager is attached only after the first layout pass. The listener
        // removes itself first, so this runs once per view.
        rvStolenCardsList.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                rvStolenCardsList.viewTreeObserver.removeOnGlobalLayoutListener(this)
                rvStolenCardsList.layoutManager = GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false)
            }
        })

        if (!isPlayerAttack) {
            job?.cancel()
            // Opponent steals: prefer an agent card, otherwise the card with the lowest hp
            job = CoroutineScope(Dispatchers.Main).launch {
                // The first agent in list order wins. With no agent, sortedBy is stable, so for hp
                // values 5, 2, 2 the card at index 1 is taken. cards must not be empty on this
                // path, since first() throws on an empty list.
                val card: CardsPrefarbs? = if (cards.filter {
                        it?.value is AgentsCards
                    }.isNotEmpty()) {
                    cards.filter {
                        it?.value is AgentsCards
                    }.first()
                } else{
                    cards.sortedBy { card ->
                        card?.value?.hp }.first()
                }
                // Keeps the grid on screen for two seconds before the pick is reported and the
                // dialog closes.
                delay(2000)
                lambdaCardChosen(card!!)
                dismiss()
            }
            job?.start()
        }

        return view
    }

    private inner class TheftCardsAdapter(private val cards: List<CardsPrefarbs?>) :
        RecyclerView.Adapter<TheftCardsHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TheftCardsHolder {
            val rootView = layoutInflater.inflate(R.layout.item_card_beck, parent, false)
            // Dynamic image sizes
            val displayMetrics: DisplayMetrics = rootView.context.resources.displayMetrics
            rootView.layoutParams.apply {
                // For example, on a 1080 by 2340 pixel screen each item is 260 pixels high and 263
                // wide, since 1080 / 4.1 = 263.4 is truncated.
                height = displayMetrics.heightPixels / 9
                width = (displayMetrics.widthPixels / 4.1f).toInt()
            }
            return TheftCardsHolder(rootView)
        }

        override fun onBindViewHolder(holder: TheftCardsHolder, position: Int) {
            // Every element shown in the grid must be non-null.
            holder.setCard(cards[position]!!)
        }

        override fun getItemCount() = cards.size


    }

    private inner class TheftCardsHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        private lateinit var card: CardsPrefarbs

        private val image = view.findViewById<ImageView>(R.id.card_image).apply {
            setOnClickListener(this@TheftCardsHolder)
        }
        private val infoButton = view.findViewById<Button>(R.id.info_card_button).apply {
            setOnClickListener(this@TheftCardsHolder)
        }

        private val imageBeck = view.findViewById<ImageView>(R.id.card_beck)

        override fun onClick(view: View?) {
            // Taps are ignored on the opponent's turn, so only the coroutine picks a card then.
            if (isPlayerAttack) {
                when (view?.id) {
                    image.id -> {
                        lambdaCardChosen(card)
                        this@ThiefDialog.dismiss()
                    }
                    infoButton.id -> {
                        // The card reaches the info dialog through a static field that is set
                        // before the dialog is shown. If the fragment manager is null, nothing
                        // opens.
                        CardInfoDialog.currentCard = card.value
                        PlayerCardsAdapter.parentFragment.fragmentManager?.let {
                            CardInfoDialog().show(it, CARD_INFO_DIALOG)
                        }
                    }
                    else -> {}
                }
            }
        }

        fun setCard(card: CardsPrefarbs) {
            // Stores the card that onClick reports. Binding runs before the holder is displayed,
            // so the lateinit field is set by the time a tap arrives.
            this.card = card
            this.imageBeck.visibility = View.VISIBLE
            this.infoButton.visibility = View.VISIBLE
            this.image.background = itemView.context.getDrawable(card.value.image)
            infoButton.changeLayoutSize(2)
        }
    }

    override fun onStart() {
        super.onStart()
        // With cancel disabled, back presses and outside touches cannot close the dialog, so in
        // this code it closes only after a pick.
        isCancelable = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // A pick still waiting when the dialog goes (a rotation, say) would act on a detached
        // dialog; the dialog that replaces it makes its own pick.
        job?.cancel()
    }


}
