/*
 * Runs the card-battle effects by moving temporary views with pairs of linear ObjectAnimators on x
 * and y, or by launching sprite coroutines on the main thread. Most attack methods first set
 * PlayerCardsAdapter.currentItemAction to ANIMATION_PLAYING to block card input. When the motion
 * ends, a listener or end-action object takes over: it plays the hit sprite through the internal
 * play helpers, calls the caller's lambda, removes the temporary view from the shared container
 * and usually sets the adapter back to NONE_CARD_CHOSEN. The container must be assigned before
 * anything adds views to it, and the burning and orc animations each keep one stored job, so
 * starting a new one cancels the old one.
 */
package com.norvimex.cardwarschaos.game

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import androidx.constraintlayout.widget.ConstraintLayout

import com.norvimex.cardwarschaos.R
import com.norvimex.cardwarschaos.changeLayoutSize
import com.norvimex.cardwarschaos.createPrefarbCard
import com.norvimex.cardwarschaos.createSpriteOrcPrefarb
import com.norvimex.cardwarschaos.createSpriteViewPrefarb
import com.norvimex.cardwarschaos.createSpriteViewPrefarbWithPreviousSize
import com.norvimex.cardwarschaos.getScreen
import com.norvimex.cardwarschaos.setCorrectRotation
import com.norvimex.cardwarschaos.setCorrectRotationLightningView
import com.norvimex.cardwarschaos.setDistanceBetweenPoints
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter
import com.norvimex.cardwarschaos.game.adapters.PlayerCardsAdapter.ItemActions
import com.norvimex.cardwarschaos.game.adapters.getAnimImageOfCard
import com.norvimex.cardwarschaos.game.adapters.getAnimImageOfShieldCard
import com.norvimex.cardwarschaos.game.adapters.getCard
import com.norvimex.cardwarschaos.game.adapters.subscribeToEndMoveFunction
import com.norvimex.cardwarschaos.game.cards.DefenceCards
import com.norvimex.cardwarschaos.game.sounds.AudioManager
import com.norvimex.cardwarschaos.game.sounds.SoundsName

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * These are property names for ObjectAnimator, which uses them to call View.setX and View.setY on
 * every frame, so the animated view's position is set directly.
 */
private const val X = "x"
private const val Y = "y"
/**
 * Explosion keys.
 */
internal const val POTION_EXPLOSION = "potionExplosion"
/**
 * These keys are passed as explosionType to playExplosion. PoisonAttackAnimatorListener sends
 * POTION_EXPLOSION, and playAnimExplosion uses ARTILLERY_EXPLOSION when no type is given.
 */
internal const val ARTILLERY_EXPLOSION = "artilleryExplosion"

/**
 * Everything here is a singleton, so the jobs and container below are shared by every caller.
 */
object GameAnimations {
    /**
     * Holds the current burning loop, and only this object can replace it. Both
     * playLoopBurningAnim and playAnimBurning cancel the stored job before they launch and store a
     * new one, so only the newest loop stays referenced.
     */
    var burningJob: Job? = null
        private set
    /**
     * The orc attack, idle and death animations share this job. Each of them cancels whatever is
     * stored here before launching its own coroutine, so for example starting the death animation
     * stops a running idle loop.
     */
    internal var orcJob: Job? = null
    /**
     * This long-lived scope on the main dispatcher lets burning loops change views from their
     * coroutines.
     */
    private val burningScope = CoroutineScope(Dispatchers.Main)
    /**
     * All temporary attack views are added to and removed from this layout. Because it is
     * lateinit, reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var container: ConstraintLayout

    /**
     * Flies a card-back view for 50 ms and runs lambda through PlayerTakeCardListener when the
     * vertical animator ends; card input is blocked before anything moves.
     */
    fun startAnimPlayerTakeCard(startView: View, endView: View, lambda: () -> Unit) {
        PlayerCardsAdapter.currentItemAction = ItemActions.ANIMATION_PLAYING
        AudioManager.playSound(SoundsName.TAKE_CARD_SOUND)

        val view = startView.context.createPrefarbCard(R.drawable.card_back)
        // This is the centre of the screen, so a 1080 x 2340 display gives 540 and 1170.
        val endAnimPointX: Int = getScreen(startView.context).widthPixels / 2
        val endAnimPointY: Int = getScreen(startView.context).heightPixels / 2
        val endPointY = endView.y
        val endPointX = startView.x

        // Y runs from the screen centre to endView.y, while X runs from startView.x to the screen
        // centre, and both take 50 ms.
        val animationY = ObjectAnimator.ofFloat(view, Y, endAnimPointY.toFloat(), endPointY)
            .setDuration(50L)
        val animationX = ObjectAnimator.ofFloat(view, X, endPointX, endAnimPointX.toFloat())
            .setDuration(50L)

        animationX.interpolator = LinearInterpolator()
        animationY.interpolator = LinearInterpolator()

        animationX.start()
        animationY.start()

        // Only the Y animator gets a listener; X has the same duration, so both reach their ends
        // together.
        animationY.addListener(PlayerTakeCardListener(view, lambda))
    }

    /**
     * Moves the attacking card toward endPoint in 100 ms, then SimpleAttackAnimatorListener plays
     * the slash or monster sprite on animImage and removes startView again. startView is added to
     * the container here, so it must have no parent when this is called, or addView throws.
     */
    fun startAnimationSimpleAttack(
        startView: View,
        animImage: View,
        startPoint: PointF,
        endPoint: PointF,
        isPlayerAttack: Boolean,
        isMonsterAttack: Boolean = false,
        lambdaEndAnim: () -> Unit,
    ) {
        PlayerCardsAdapter.currentItemAction = ItemActions.ANIMATION_PLAYING
        // The card stays invisible until the posted callback below sets its alpha to 0.8, which
        // happens after both animators have started.
        startView.alpha = 0f
        val screen: DisplayMetrics = getScreen(startView.context)
        val parameters: ViewGroup.LayoutParams = startView.layoutParams
        // The card is sized to about a quarter of the screen width and a ninth of its height, so
        // 1080 x 2340 gives 263 x 260 px. The params are changed before addView, so the first
        // layout already uses this size.
        val cardWidth: Float = screen.widthPixels.toFloat() / 4.1F

        parameters.height = screen.heightPixels / 9
        parameters.width = cardWidth.toInt()

        container.addView(startView)

        // A player attack stops 5% of the screen height below endPoint, and any other attack stops
        // 10% above it. With a 2340 px screen and endPoint.y = 500, that gives 617 or 266.
        val endAnimPointY =
            if (isPlayerAttack) screen.heightPixels * 5f / 100 + endPoint.y
            else endPoint.y - screen.heightPixels * 10f / 100

        val animationY =
            ObjectAnimator.ofFloat(startView, Y, startPoint.y, endAnimPointY)
                .setDuration(100L)
        val animationX =
            ObjectAnimator.ofFloat(startView, X, startPoint.x, endPoint.x).setDuration(100L)

        animationX.interpolator = LinearInterpolator()
        animationY.interpolator = LinearInterpolator()

        animationX.start()
        animationY.start()

        // post queues the alpha change for a later main-thread pass, after the view is attached
        // and both animators are running.
        startView.post { startView.alpha = 0.8f }

        // The end of the attack is driven by the Y animator, which shares its 100 ms duration with
        // X.
        animationY.addListener(
            SimpleAttackAnimatorListener(isMonsterAttack, startView, animImage, lambdaEndAnim)
        )
    }

    /**
     * Works like the simple attack, but it adds a horse sound and a fixed target height, and hands
     * one or two slash sprites to LongAttackAnimatorListener.
     */
    fun startAnimationLongAttack(
        startView: View,
        animImage1: View,
        animImage2: View?,
        startPoint: PointF,
        endPoint: PointF,
        isPlayerAttack: Boolean,
        lambdaEndAnim: () -> Unit,
    ) {
        PlayerCardsAdapter.currentItemAction = ItemActions.ANIMATION_PLAYING
        AudioManager.playSound(SoundsName.HORSE_NEIGH)
        startView.alpha = 0f
        val screen: DisplayMetrics = getScreen(startView.context)
        val parameters: ViewGroup.LayoutParams = startView.layoutParams
        val cardWidth: Float = screen.widthPixels.toFloat() / 4.1F
        parameters.height = screen.heightPixels / 9
        parameters.width = cardWidth.toInt()

        container.addView(startView)

        // The Y target ignores endPoint.y: it is 5% of the screen height for player attacks and
        // 75% otherwise, for example 117 or 1755 px on a 2340 px screen.
        val endAnimPointY =
            if (isPlayerAttack) screen.heightPixels * 5f / 100
            else screen.heightPixels * 75f / 100
        val animationY =
            ObjectAnimator.ofFloat(startView, Y, startPoint.y, endAnimPointY)
                .setDuration(200L)
        // X reaches endPoint.x after 40 ms while Y keeps moving until 200 ms, so the card first
        // slides sideways and then travels vertically. The listener fires when Y ends.
        val animationX =
            ObjectAnimator.ofFloat(startView, X, startPoint.x, endPoint.x).setDuration(40L)

        animationX.interpolator = LinearInterpolator()
        animationY.interpolator = LinearInterpolator()

        animationX.start()
        animationY.start()

        startView.post { startView.alpha = 0.8f }
        animationY.addListener(
            LongAttackAnimatorListener(animImage2, startView, animImage1, lambdaEndAnim)
        )
    }

    /**
     * Sends a rotated fireball sprite between the points for 1000 ms. FireballAttackAction, run
     * when the sprite coroutine ends, gets the card name, the one-shot flag and the effect-status
     * callback.
     */
    fun startAnimationFireballAttack(
        startView: View,
        animCardName: String,
        startPoint: PointF,
        endPoint: PointF,
        isOneShotDead: Boolean,
        isPlayerAttack: Boolean,
        lambdaEndAnim: (isOneShotDead: Boolean) -> Unit,
        lambdaChangeEffectStatus: () -> Unit,
    ) {
        PlayerCardsAdapter.currentItemAction = ItemActions.ANIMATION_PLAYING
        val view = startView.context.createSpriteViewPrefarb(R.drawable.fireball_00)
        view.setCorrectRotation(startPoint, endPoint)

        val screen: DisplayMetrics = getScreen(startView.context)
        // This is how far above endPoint the fireball stops: 5% of the screen height for player
        // attacks and 10% otherwise, for example 117 or 234 px on a 2340 px screen.
        val endAnimPointY =
            if (isPlayerAttack) screen.heightPixels * 5f / 100
            else screen.heightPixels * 10f / 100

        val endPointY = endPoint.y - endAnimPointY
        // Y starts at startPoint.y divided by 1.4, so 1400 becomes 1000, and ends at endPointY.
        val animationY =
            ObjectAnimator.ofFloat(view, Y, startPoint.y / 1.4F, endPointY)
                .setDuration(1000L)
        val animationX =
            ObjectAnimator.ofFloat(view, X, startPoint.x, endPoint.x).setDuration(1000L)

        animationX.interpolator = LinearInterpolator()
        animationY.interpolator = LinearInterpolator()

        animationX.start()
        animationY.start()
        // No listener is attached to these animators. The end of the attack comes from the sprite
        // coroutine through FireballAttackAction.
        playAnimFireball(
            context = startView.context,
            spriteImage = view,
            lambdaEndAnim = FireballAttackAction(
                animCardName = animCardName,
                isOneShotDead = isOneShotDead,
                isPlayerAttack = isPlayerAttack,
                lambdaEndAnim = lambdaEndAnim,
                lambdaChangeEffectStatus = lambdaChangeEffectStatus,
                fireball = view,
            )
        )
    }

    /**
     * Fires a bullet sprite straight from startPoint to endPoint in 1000 ms.
     * ArtilleryAttackListener takes over at the end with the card view, the bullet and animImage.
     */
    fun startAnimationArtilleryAttack(
        startView: View,
        animImage: View,
        startPoint: PointF,
        endPoint: PointF,
        lambdaEndAnim: () -> Unit,
    ) {
        PlayerCardsAdapter.currentItemAction = ItemActions.ANIMATION_PLAYING
        AudioManager.playSound(SoundsName.ARTILLERY_SHOT)
        val view =
            startView.context.createSpriteViewPrefarb(R.drawable.bullet_artillery)
        view.setCorrectRotation(startPoint, endPoint)

        view.changeLayoutSize(1)

        val animationY =
            ObjectAnimator.ofFloat(view, Y, startPoint.y, endPoint.y).setDuration(1000L)
        val animationX =
            ObjectAnimator.ofFloat(view, X, startPoint.x, endPoint.x).setDuration(1000L)

        animationX.interpolator = LinearInterpolator()
        animationY.interpolator = LinearInterpolator()

        animationX.start()
        animationY.start()
        animationY.addListener(
            ArtilleryAttackListener(startView, view, animImage, lambdaEndAnim)
        )
    }

    /**
     * Instead of moving a sprite, this places one lightning sprite stretched between the points.
     * MagicLightningEndAction runs once the lightning coroutine finishes with animImage.
     */
    fun startAnimationMagicLightningAttack(
        startView: View,
        animImage: View,
        startPoint: PointF,
        endPoint: PointF,
        isPlayerAttack: Boolean,
        isCardsInOneTeam: Boolean,
        lambdaEndAnim: (isOneShotDead: Boolean) -> Unit,
    ) {
        PlayerCardsAdapter.currentItemAction = ItemActions.ANIMATION_PLAYING
        AudioManager.playSound(SoundsName.MAGIC_LIGHTNING)

        val view = startView.context.createSpriteViewPrefarbWithPreviousSize(R.drawable.lightning_1)
        // The rotation and the length both come from the two points, so the sprite spans the gap
        // between them.
        view.setCorrectRotationLightningView(startPoint, endPoint)
        view.setDistanceBetweenPoints(startPoint, endPoint)
        val screen: DisplayMetrics = getScreen(startView.context)


        // For cards on the same team the sprite is anchored at startPoint. For an enemy cast it is
        // shifted by 5% and 30% of the screen width on y and x, for example +54 and +324 px on a
        // 1080 px wide screen. Both offsets use widthPixels.
        if (isCardsInOneTeam) {
            view.y = startPoint.y
            view.x = startPoint.x
        } else {
            view.y =
                if (isPlayerAttack) startPoint.y
                else startPoint.y + screen.widthPixels * 5f / 100
            view.x =
                if (isPlayerAttack) startPoint.x
                else startPoint.x + screen.widthPixels * 30f / 100
        }

        playAnimLightning(
            context = startView.context,
            spriteImage = view,
            animImage = animImage,
            lambdaEndAnim = MagicLightningEndAction(
                lambdaEndAnim = lambdaEndAnim,
                isPlayerAttack = isPlayerAttack,
                lightning = view,
            )
        )
    }

    /**
     * Throws a potion sprite from startPoint to endPoint in 800 ms. lambdaEndAnim is called twice:
     * first with false when the explosion ends, and later with true when the move ends.
     */
    fun startAnimationPoisonAttack(
        startView: View,
        animImage: View,
        startPoint: PointF,
        endPoint: PointF,
        isPlayerAttack: Boolean,
        lambdaEndAnim: (isOneShotDead: Boolean) -> Unit,
    ) {
        PlayerCardsAdapter.currentItemAction = ItemActions.ANIMATION_PLAYING
        val view = startView.context.createSpriteViewPrefarb(R.drawable.potion)

        view.changeLayoutSize(1)

        // This end-of-move callback is registered before the potion starts flying. It hides
        // animImage and reports true through PoisonHideAction.
        subscribeToEndMoveFunction(
            isPlayer = isPlayerAttack,
            lambda =
                PoisonHideAction(
                    animImage = animImage,
                    lambdaEndAnim = lambdaEndAnim,
                )
        )

        val animationY =
            ObjectAnimator.ofFloat(view, Y, startPoint.y, endPoint.y).setDuration(800L)
        val animationX =
            ObjectAnimator.ofFloat(view, X, startPoint.x, endPoint.x).setDuration(800L)

        animationX.interpolator = LinearInterpolator()
        animationY.interpolator = LinearInterpolator()

        animationX.start()
        animationY.start()
        animationY.addListener(
            PoisonAttackAnimatorListener(startView, view, animImage, lambdaEndAnim)
        )
    }

    /**
     * Runs animateFreeze in a new main-thread scope. Unlike the attack methods, it leaves
     * currentItemAction unchanged.
     */
    fun showFreezeAnim(animImage: View) {
        CoroutineScope(Dispatchers.Main).launch { animateFreeze(animImage) }
    }

    /**
     * Swaps the card's orc image for a moving orc sprite that runs its own idle coroutine. The
     * sprite moves for 500 ms from startPoint.y / 1.2 (so 1200 becomes 1000) to endPoint, and
     * OrcAttackListener receives both orc views to finish the attack.
     */
    fun startAnimOrcAttack(
        startView: View,
        animImage: View,
        orcImage: View,
        startPoint: PointF,
        endPoint: PointF,
        lambdaEndAnim: () -> Unit,
    ) {
        PlayerCardsAdapter.currentItemAction = ItemActions.ANIMATION_PLAYING
        // The static orc image is hidden while the moving sprite stands in for it.
        orcImage.visibility = View.GONE
        val view = startView.context.createSpriteOrcPrefarb(R.drawable.ork_idle_1)

        // Stops any idle or death coroutine that is still stored, so that only this attack's idle
        // animation drives orc sprites through orcJob.
        orcJob?.cancel()
        orcJob = CoroutineScope(Dispatchers.Main).launch { orcIdleAnimation(view, startView) }
        orcJob?.start()

        val animationY =
            ObjectAnimator.ofFloat(view, Y, startPoint.y / 1.2F, endPoint.y).setDuration(500L)
        val animationX =
            ObjectAnimator.ofFloat(view, X, startPoint.x, endPoint.x).setDuration(500L)

        animationX.interpolator = LinearInterpolator()
        animationY.interpolator = LinearInterpolator()

        animationX.start()
        animationY.start()

        animationY.addListener(
            OrcAttackListener(startView, animImage, view, orcImage, lambdaEndAnim)
        )
    }

    /**
     * Replaces any running burning loop with a new loop on burningScope for spriteImage.
     */
    fun playLoopBurningAnim(spriteImage: View) {
        burningJob?.cancel()
        burningJob = burningScope.launch { loopBurningAnim(spriteImage) }
        burningJob?.start()
    }

    /**
     * The idle and death loops share orcJob, so starting either one cancels the other.
     */
    fun playOrcIdleLoopAnim(spriteImage: View) {
        orcJob?.cancel()
        orcJob = CoroutineScope(Dispatchers.Main).launch { orcIdleLoopAnim(spriteImage) }
        orcJob?.start()
    }

    fun playOrcDeadAnim(spriteImage: View) {
        orcJob?.cancel()
        orcJob = CoroutineScope(Dispatchers.Main).launch { orcDeadAnim(spriteImage) }
        orcJob?.start()
    }

    /**
     * Does not block card input. lambdaEndAnim is passed through unchanged to
     * animateMonsterLevelUp.
     */
    fun showMonsterLevelUp(spriteImage: View, lambdaEndAnim: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch { animateMonsterLevelUp(spriteImage, lambdaEndAnim) }
    }

    /**
     * Plays the smoke sound and blocks card input. array is optional and is passed unchanged,
     * together with the end lambda, to animateSmokeShieldDisappearance.
     */
    fun showSmokeShieldDisappearanceAnim(
        spriteImage: View,
        array: Array<Int>? = null,
        lambdaEndAnim: () -> Unit,
    ) {
        PlayerCardsAdapter.currentItemAction = ItemActions.ANIMATION_PLAYING
        AudioManager.playSound(SoundsName.SMOKE_SOUND)
        CoroutineScope(Dispatchers.Main).launch {
            animateSmokeShieldDisappearance(spriteImage, array, lambdaEndAnim)
        }
    }

    /**
     * Moves a shield-slash sprite for 500 ms from startPoint.y / 1.2 to endPoint while
     * animateMirrorShieldAttack runs at the same time. The end lambda goes only to that coroutine,
     * and no listener waits on these animators.
     */
    fun showMirrorShieldAttackAnim(
        view: View,
        startPoint: PointF,
        endPoint: PointF,
        lambdaEndAnim: () -> Unit
    ) {
        val spriteImage = view.context.createSpriteViewPrefarb(R.drawable.shield_slash_1)

        val animationY = ObjectAnimator.ofFloat(
            spriteImage,
            Y,
            startPoint.y / 1.2F,
            endPoint.y
        ).setDuration(500L)
        val animationX =
            ObjectAnimator.ofFloat(spriteImage, X, startPoint.x, endPoint.x)
                .setDuration(500L)
        animationX.interpolator = LinearInterpolator()
        animationY.interpolator = LinearInterpolator()
        animationX.start()
        animationY.start()
        CoroutineScope(Dispatchers.Main).launch {
            animateMirrorShieldAttack(
                spriteImage,
                view,
                lambdaEndAnim
            )
        }
    }

    /**
     * Moves the agent card for 200 ms to just above endPoint and creates a hidden effect sprite
     * from the drawable id effectImage. AgentSpecialPowerAnimListener receives the sprite, the end
     * point, the computed Y and the card to finish the effect.
     */
    fun startAnimAgentSpecialPower(
        startView: View,
        startPoint: PointF,
        endPoint: PointF,
        isPlayerAttack: Boolean,
        effectImage: Int,
        lambdaEndAnim: () -> Unit,
    ) {
        PlayerCardsAdapter.currentItemAction = ItemActions.ANIMATION_PLAYING

        startView.alpha = 0f
        val screen: DisplayMetrics = getScreen(startView.context)
        val params: ViewGroup.LayoutParams = startView.layoutParams
        val cardWidth: Float = screen.widthPixels.toFloat() / 4.1F

        params.height = screen.heightPixels / 9
        params.width = cardWidth.toInt()

        // This stops 5% of the screen height above the target, so endPoint.y = 800 on a 2340 px
        // screen gives 683.
        val endAnimPointY = endPoint.y - screen.heightPixels * 5f / 100
        container.addView(startView)

        val spriteImage = startView.context.createPrefarbCard(effectImage)
        // The effect sprite starts fully transparent and is handed to the listener rather than
        // shown here.
        spriteImage.alpha = 0f

        val animationY =
            ObjectAnimator.ofFloat(
                startView,
                Y,
                startPoint.y,
                endAnimPointY,
            ).setDuration(200L)
        val animationX =
            ObjectAnimator.ofFloat(
                startView,
                X,
                startPoint.x,
                endPoint.x
            ).setDuration(200L)

        animationX.interpolator = LinearInterpolator()
        animationY.interpolator = LinearInterpolator()

        animationX.start()
        animationY.start()

        startView.post { startView.alpha = 0.9f }

        animationY.addListener(
            AgentSpecialPowerAnimListener(
                spriteImage,
                endPoint,
                endAnimPointY,
                startView,
                lambdaEndAnim
            )
        )
    }

    /**
     * Shows the hypnosis logo on animImage and leaves the cleanup and the caller's lambda to
     * OhHypnosedEndAction after the agent effect animation.
     */
    fun startAnimOhHypnosed(animImage: View, lambdaEndAnim: () -> Unit) {
        AudioManager.playSound(SoundsName.HYPNOS_SOUND)
        PlayerCardsAdapter.currentItemAction = ItemActions.ANIMATION_PLAYING
        animImage.visibility = View.VISIBLE
        animImage.background = animImage.context.getDrawable(R.drawable.hypnosis_logo)
        showAgentEffectAnim(
            animImage,
            OhHypnosedEndAction(animImage, lambdaEndAnim)
        )
    }

    /**
     * Blocks card input, then passes the point, needFinishAnim and the end lambda unchanged to
     * explosionMineAnimation.
     */
    fun startAnimExplosionMine(
        animImage: View,
        point: PointF,
        needFinishAnim: Boolean,
        lambdaEndAnim: () -> Unit
    ) {
        PlayerCardsAdapter.currentItemAction = ItemActions.ANIMATION_PLAYING
        CoroutineScope(Dispatchers.Main).launch {
            explosionMineAnimation(
                animImage = animImage,
                point = point,
                lambdaEndAnim = lambdaEndAnim,
                needFinishAnim = needFinishAnim,
            )
        }
    }

    /**
     * Makes the sprite visible before its frame coroutine starts. isSimpleSlashAnim defaults to
     * true, and LongAttackAnimatorListener passes false.
     */
    internal fun playAnimSimpleAttack(
        context: Context,
        spriteImage: View,
        isSimpleSlashAnim: Boolean = true,
        lambdaSpriteAnimFinished: () -> Unit
    ) {
        spriteImage.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.Main).launch {
            simpleAttackAnim(
                isSimpleSlashAnim,
                spriteImage,
                lambdaSpriteAnimFinished,
                context,
            )
        }
    }

    /**
     * Used by SimpleAttackAnimatorListener for monster attacks; the sprite is shown before
     * monsterAttackAnim starts changing its frames.
     */
    internal fun playAnimMonsterAttack(
        context: Context,
        spriteImage: View,
        lambdaSpriteAnimFinished: () -> Unit
    ) {
        spriteImage.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.Main).launch {
            monsterAttackAnim(
                spriteImage,
                lambdaSpriteAnimFinished,
                context
            )
        }
    }

    /**
     * This private launcher is called only by startAnimationMagicLightningAttack, and the one
     * below only by startAnimationFireballAttack.
     */
    private fun playAnimLightning(
        context: Context,
        spriteImage: View,
        animImage: View,
        lambdaEndAnim: () -> Unit
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            lightningAnim(
                spriteImage = spriteImage,
                animImage = animImage,
                lambdaEndAnim = lambdaEndAnim,
                context = context
            )
        }
    }

    private fun playAnimFireball(
        context: Context,
        spriteImage: View,
        lambdaEndAnim: () -> Unit,
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            playFireball(
                lambdaEndAnim = lambdaEndAnim,
                spriteImage = spriteImage,
                context = context
            )
        }
    }

    /**
     * The bullet or potion view and animImage go to playExplosion, which calls lambdaEndAnim; the
     * caller removes the bullet view itself.
     */
    internal fun playAnimExplosion(
        context: Context,
        bulletImage: View,
        animImage: View,
        explosionType: String = ARTILLERY_EXPLOSION,
        lambdaEndAnim: () -> Unit,
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            playExplosion(
                bulletImage = bulletImage,
                explosionType = explosionType,
                animImage = animImage,
                lambdaEndAnim = lambdaEndAnim,
                context = context
            )
        }
    }

    /**
     * Finds the view to burn. For names containing SHIELD, the card's value is cast to
     * DefenceCards and the shield image of the card named by cardUsedBy is looked up; other names
     * map straight to their own card image.
     */
    internal fun playAnimBurning(
        cardName: String,
        isOneShotDead: Boolean,
        isPlayerAttack: Boolean,
        lambdaEndAnim: (isOneShotDead: Boolean) -> Unit,
        lambdaChangeEffectStatus: () -> Unit,
    ) {
        val spriteImage: View?
        if (cardName.contains("SHIELD")) {
            val card = getCard(cardName)
            val defenceCard = card?.value as DefenceCards
            spriteImage = getAnimImageOfShieldCard(defenceCard.cardUsedBy?.name)
        } else {
            spriteImage = getAnimImageOfCard(cardName)
        }
        // spriteImage may be null when no image matches. playBurningLoop then receives null.
        spriteImage?.visibility = View.VISIBLE

        // Cancelling first keeps only one stored burning loop. The new loop receives the flags,
        // callbacks and card name it needs to report the result.
        burningJob?.cancel()
        burningJob = burningScope.launch {
            playBurningLoop(
                isOneShotDead,
                spriteImage,
                lambdaEndAnim,
                isPlayerAttack,
                lambdaChangeEffectStatus,
                cardName
            )
        }
        burningJob?.start()
    }

    /**
     * Launches animateAgentEffect on the main thread, and startAnimOhHypnosed is one caller.
     */
    internal fun showAgentEffectAnim(view: View, lambdaEndAnim: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch { animateAgentEffect(view, lambdaEndAnim) }
    }


    /**
     * Suspends for about one second: alpha starts at 1 and drops by 0.1 every 100 ms for ten
     * steps, ending near 0. The optional lambda runs only after the view has been reset.
     */
    internal suspend fun showDamageAnim(view: View, lambdaEndAnim: (() -> Unit)? = null) {
        view.visibility = View.VISIBLE
        view.alpha = 1f
        view.background = view.context.getDrawable(R.drawable.blood_cloud)

        // Fade the blood cloud out in ten steps
        for (i in 0..9) {
            view.alpha -= 0.1f
            delay(100L)
        }

        // Clearing the cloud and restoring alpha to 1 lets the same view show other images at full
        // opacity afterwards.
        view.background = null
        view.alpha = 1f

        lambdaEndAnim?.invoke()
    }
}
