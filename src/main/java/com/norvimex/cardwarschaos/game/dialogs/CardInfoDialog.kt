/*
 * Shows a read-only popup describing whichever card was last stored in currentCard. The card's
 * image, name, description, base hit points and, for military cards, base damage are filled in
 * once the view is inflated. Images are sized from the screen: the card takes half the screen in
 * each direction and the stat icons a quarter of that. The OK button only dismisses the dialog.
 */
package com.norvimex.cardwarschaos.game.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.game.cards.AllCards
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.game.cards.DefenceCards
import com.norvimex.cardwarschaos.game.cards.MillitaryCards

class CardInfoDialog : DialogFragment(){
    private lateinit var cardImage: ImageView
    private lateinit var hpImage: ImageView
    private lateinit var attackImage: ImageView
    private lateinit var textHp: TextView
    private lateinit var textHit: TextView
    private lateinit var cardName: TextView
    private lateinit var cardDescription: TextView
    private lateinit var closeButton: Button
    companion object{
        /**
         * Must be assigned before the dialog is shown, because onCreateView reads it right away
         * and an unset lateinit throws.
         */
        lateinit var currentCard: AllCards
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_card_info, container, false)
        val displayMetrics = view.context.resources.displayMetrics


        cardImage = view.findViewById(R.id.card_image)
        hpImage = view.findViewById(R.id.hp_cardImage)
        attackImage = view.findViewById(R.id.attack_image)
        textHp = view.findViewById(R.id.hp_text)
        textHit = view.findViewById(R.id.hit_text)
        cardName = view.findViewById(R.id.card_name)
        cardDescription = view.findViewById(R.id.card_description)
        closeButton = view.findViewById(R.id.ok_button)

        cardImage.background = view.context.getDrawable(currentCard.image)
        textHp.text = currentCard.baseHp.toString()
        cardName.text = view.context.getText(currentCard.name)
        cardDescription.text = view.context.getText(currentCard.description)

        // currentCard is a mutable companion property, so the is-check cannot smart-cast it, and
        // the line below casts it explicitly.
        if(currentCard is MillitaryCards) {
            // The necromancer shows "?" because its real damage comes from the presenter at run
            // time (see correctDamage). Other cards show baseDamage, the value they started with,
            // not their current damagePoints.
            textHit.text = if(currentCard.name == CardsPrefarbs.NECROMANCER.value.name) "?" else (currentCard as MillitaryCards).baseDamage.toString()
            attackImage.visibility = View.VISIBLE
            val params = attackImage.layoutParams
            // The icon gets an eighth of the screen: a 1920 px tall screen gives 1920 / 2 / 4 =
            // 240 px.
            params.height = displayMetrics.heightPixels / 2 / 4
            params.width = displayMetrics.widthPixels / 2 / 4
        }else{
            if(currentCard is DefenceCards){
                // Defence cards swap the hit point icon for the defence image. All non-military
                // cards hide the attack row.
                hpImage.background = context?.getDrawable(R.drawable.image_defence)
            }
            textHit.visibility = View.GONE
            attackImage.visibility = View.GONE
        }
        val params = cardImage.layoutParams
        // Half the screen: 1920 px tall gives a 960 px card image.
        params.height = displayMetrics.heightPixels / 2
        params.width = displayMetrics.widthPixels / 2


        val hpImageParams = hpImage.layoutParams
        hpImageParams.height = displayMetrics.heightPixels / 2 / 4
        hpImageParams.width = displayMetrics.widthPixels / 2 / 4
        return view
    }

    override fun onStart() {
        super.onStart()
        // The listener is attached in onStart, which runs after onCreateView has initialised
        // closeButton.
        closeButton.setOnClickListener {
            dismiss()
        }
    }
}
