/*
 * Base view holder for a card cell that binds its child views once, then redraws effect overlays,
 * shield state and agent markers from the card held in `card`. The fragment, view model, presenter
 * and current item action all come from PlayerCardsAdapter's shared static state, so every holder
 * reads and changes the same values. setCorrectEffect starts effect animations. updateShieldInfo
 * and updateAgentEffectImage read the model on each call, so they can be re-run after it changes.
 */
package com.norvimex.cardwarschaos.game.adapters

import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.changeLayoutSize
import com.norvimex.cardwarschaos.game.GameAnimations
import com.norvimex.cardwarschaos.game.GameFragmentBinding
import com.norvimex.cardwarschaos.game.GameViewModel
import com.norvimex.cardwarschaos.game.IGame
import com.norvimex.cardwarschaos.game.cards.AllCards
import com.norvimex.cardwarschaos.game.cards.CardsPrefarbs
import com.norvimex.cardwarschaos.game.cards.DefenceCards
import com.norvimex.cardwarschaos.game.cards.MillitaryCards

abstract class CardsHolderBinding(val view: View) : RecyclerView.ViewHolder(view) {
    /**
     * This is read on each access rather than stored, so holders follow whatever fragment
     * PlayerCardsAdapter holds at that moment.
     */
    protected val gameViewModel: GameViewModel
        get() = PlayerCardsAdapter.parentFragment.viewModelGame
    /**
     * The !! throws a NullPointerException if the view model has no presenter when this is read.
     */
    protected val presenter : IGame.IGamePresenter
        get() = PlayerCardsAdapter.parentFragment.viewModelGame.presenter!!

    protected val parentFragmentGame: GameFragmentBinding
        get() = PlayerCardsAdapter.parentFragment
    /**
     * This is not per-holder state: it reads and writes the single
     * PlayerCardsAdapter.currentItemAction, so a change made through one holder is seen by all of
     * them.
     */
    var itemAction: PlayerCardsAdapter.ItemActions
        get() = PlayerCardsAdapter.currentItemAction
        set(value) {
            PlayerCardsAdapter.currentItemAction = value
        }
    /**
     * All lookups run once at construction; the layout must contain every id, because a null
     * result assigned to these non-null properties throws.
     */
    protected val hpLayout: LinearLayout = view.findViewById(R.id.hp_layout)
    protected val hitLayout: LinearLayout = view.findViewById(R.id.attack_layout)
    val image: ImageView = view.findViewById(R.id.card_image)
    protected val imageBeck: ImageView = view.findViewById(R.id.card_beck)
    val imageAnim: ImageView = view.findViewById(R.id.anim_image)
    val imageAnim2: ImageView = view.findViewById(R.id.anim_image2)
    protected val infoButton: Button = view.findViewById(R.id.info_card_button)
    protected val hpImage: ImageView = view.findViewById(R.id.hp_cardImage)
    protected val attackImage: ImageView = view.findViewById(R.id.attack_image)
    val shieldItem : ViewGroup = view.findViewById(R.id.shield_item)
    private val shieldImage : ImageView = view.findViewById(R.id.shield_image)
    protected val shieldInfoButton : Button = view.findViewById(R.id.shield_info_button)
    private val shieldHpImage : ImageView = view.findViewById(R.id.shield_hp_image)
    val shieldHpText : TextView = view.findViewById(R.id.shield_hp_text)

    val shieldAnimImage: ImageView = view.findViewById(R.id.shield_anim_image)
    /**
     * While this or its value is null, the safe calls below make most branches do nothing.
     */
    var card: CardsPrefarbs? = null
    private val agentFriendlyEffectImage: ImageView = view.findViewById(R.id.agent_effect_image)
    private  val agentEnemyEffectImage: ImageView = view.findViewById(R.id.agent_effect_image2)
    private val hideCardImage : ImageView = view.findViewById(R.id.hide_card_image)


    val textHp: TextView = view.findViewById(R.id.hp_text)
    val textHit: TextView = view.findViewById(R.id.hit_text)
    /**
     * This is recomputed on every read from the item's on-screen position. For example, a cell
     * drawn at x 120, y 900 yields PointF(120f, 900f).
     */
    val itemPosition: PointF
        get() {
            val location = IntArray(2)
            itemView.getLocationOnScreen(location)
            return PointF(
                location[0].toFloat(),
                location[1].toFloat()
            )
        }

    /**
     * This method only turns overlays on and nothing here hides a view. Burning and freeze share
     * imageAnim: burning starts a looping animation and freeze sets the ice frame background. The
     * orc effect is read from longEffect and drawn on imageAnim2.
     */
    protected fun setCorrectEffect() {
        when (card?.value?.shortEffect) {
            AllCards.Effects.BURNING -> {
                imageAnim.visibility = View.VISIBLE
                GameAnimations.playLoopBurningAnim(imageAnim)
            }
            else -> {}
        }
        if (card?.value?.longEffect == AllCards.Effects.ORC_ACTIVE) {
            imageAnim2.visibility = View.VISIBLE
            GameAnimations.playOrcIdleLoopAnim(imageAnim2)
        }
        if (card?.value?.shortEffect == AllCards.Effects.FREEZE){
            imageAnim.visibility = View.VISIBLE
            imageAnim.background = itemView.context.getDrawable(R.drawable.ice_frame)
        }
        // Only military cards carry a shield here, and a burning shield gets its own loop on
        // shieldAnimImage.
        if(card?.value is MillitaryCards) {
            with(card?.value as MillitaryCards) {
                if (shield != null) {
                    when (shield!!.value.shortEffect) {
                        AllCards.Effects.BURNING -> {
                            shieldAnimImage.visibility = View.VISIBLE
                            GameAnimations.playLoopBurningAnim(shieldAnimImage)
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    fun updateShieldInfo(){
        (card?.value as? MillitaryCards)?.apply{
        if(shield != null) {
            // A shield at zero or negative hp counts as destroyed, and the reference is cleared on
            // the card model itself, so later calls skip it. The !! throws if the shield's value
            // or hp is null.
            if(shield?.value?.hp!! <= 0){
                shield = null
                shieldItem.visibility = View.GONE
            } else{
                shieldItem.visibility = View.VISIBLE
                shieldHpText.text = shield?.value?.hp.toString()
                // If the shield has no image, the let yields null and the background is cleared.
                shieldImage.background =
                    shield?.value?.image?.let { this@CardsHolderBinding.image.context.getDrawable(it) }
                shieldItem.changeLayoutSize(1)
                shieldInfoButton.changeLayoutSize(3)
                shieldHpImage.changeLayoutSize(3)
            }
        }
        }
    }

     /**
      * This runs in two passes: first the hide overlay and the info buttons, then the friendly and
      * enemy agent markers, which only military cards show.
      */
     fun updateAgentEffectImage(){
     // A defence card with an activated shield keeps its current hide state
     if(card?.value !is DefenceCards
         || (card?.value is DefenceCards && !(card?.value as DefenceCards).isShieldActivated)) {
     // A friendly hide leaves the overlay at 0.3 alpha and the buttons untouched. An enemy hide
     // makes the overlay opaque and hides both info buttons, which the else branch restores.
     if(card?.value?.agentEffect?.isHidedByAnonymous == true) {
         hideCardImage.visibility = View.VISIBLE
         if(card?.value?.agentEffect?.isEnemyHideEffect == false) {
             hideCardImage.alpha = 0.3f
         }
         else{
             hideCardImage.alpha = 1f
             infoButton.visibility = View.INVISIBLE
             shieldInfoButton.visibility = View.INVISIBLE
         }
     }else{
         hideCardImage.visibility = View.GONE
         infoButton.visibility = View.VISIBLE
         shieldInfoButton.visibility = View.VISIBLE
         hideCardImage.alpha = 1f
     }
     }

       // The overlay pass has already run by this point, so a null value still has its hide
       // overlay reset before both markers are hidden.
       if(card?.value == null) {
           agentFriendlyEffectImage.visibility = View.GONE
           agentEnemyEffectImage.visibility = View.GONE
           return
       }
         // A null agentEffect makes both sides null rather than NONE, so it passes this check and
         // reaches the else branches below, which hide the markers.
         if((card?.value?.agentEffect?.friendlyEffect == AllCards.Effects.NONE
                 && card?.value?.agentEffect?.enemyEffect == AllCards.Effects.NONE)){
             agentFriendlyEffectImage.visibility = View.GONE
             agentEnemyEffectImage.visibility =View.GONE
             return
         }

         if(card?.value is MillitaryCards) {
             when (card?.value?.agentEffect?.friendlyEffect) {
                 // When the mine counts as an enemy effect for this side, only the icon is cleared
                 // and the view's visibility stays as it was.
                 AllCards.Effects.MINED -> {
                     if (card?.value?.agentEffect?.isEnemyEffectForFriendly == false) {
                         agentFriendlyEffectImage.changeLayoutSize(2)
                         agentFriendlyEffectImage.visibility = View.VISIBLE
                         agentFriendlyEffectImage.background =
                             view.context.getDrawable(R.drawable.bomb_logo)
                     } else {
                         agentFriendlyEffectImage.background = null
                     }
                 }
                 AllCards.Effects.MADE_ILLUSION -> {
                     agentFriendlyEffectImage.changeLayoutSize(2)
                     agentFriendlyEffectImage.visibility = View.VISIBLE
                     agentFriendlyEffectImage.background =
                         view.context.getDrawable(R.drawable.hat)
                 }
                 else -> {
                     agentFriendlyEffectImage.visibility = View.GONE
                 }
             }

             // Enemy-side markers follow the same rule, keyed on isEnemyEffectForEnemy.
             when (card?.value?.agentEffect?.enemyEffect) {
                 AllCards.Effects.MINED -> {
                     if (card?.value?.agentEffect?.isEnemyEffectForEnemy == false) {
                         agentEnemyEffectImage.changeLayoutSize(2)
                         agentEnemyEffectImage.visibility = View.VISIBLE
                         agentEnemyEffectImage.background =
                             view.context.getDrawable(R.drawable.bomb_logo)
                     } else {
                         agentEnemyEffectImage.background = null

                     }
                 }
                 AllCards.Effects.HYPNOSED -> {
                     if (card?.value?.agentEffect?.isEnemyEffectForEnemy == false) {
                         agentEnemyEffectImage.changeLayoutSize(2)
                         agentEnemyEffectImage.visibility = View.VISIBLE
                         agentEnemyEffectImage.background =
                             view.context.getDrawable(R.drawable.hypnosis_logo)
                     } else {
                         agentEnemyEffectImage.background = null
                     }
                 }
                 else -> {
                     agentEnemyEffectImage.visibility = View.GONE
                 }
             }
         }else{
             agentFriendlyEffectImage.visibility = View.GONE
             agentEnemyEffectImage.visibility = View.GONE
         }
     }

}
