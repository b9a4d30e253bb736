/*
 * Shows a message above an optional animated three-dot indicator and fades the whole view out and
 * back in whenever the text changes. The work runs as a chain of ViewPropertyAnimator steps:
 * showTextWithAnimation fades out, onOldTextDisappeared swaps the text and fades in,
 * onNewTextAppeared waits for the display time, and onStateEnded either brings back an overridden
 * permanent text or fades the view out. The private State records whether nothing, a temporary
 * text, or a permanent text (possibly overridden) is current; the public show methods update it,
 * and the end of each chain reads it. Only one animator is held at a time, and
 * showTextWithAnimation cancels it before starting a new chain.
 */
package com.mitavik.mobile.uicomponents.internal.ui.tipview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewPropertyAnimator
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.mitavik.mobile.uicomponents.R
import com.mitavik.mobile.uicomponents.internal.ui.setVisible
import java.util.concurrent.TimeUnit

/**
 * View with text and optional progress indicator (like: "Capturing…")
 */
internal class TipTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    private val textView: TextView
    private val threeDotsProgressView: ThreeDotsProgressView
    private val backgroundGradientDrawable: GradientDrawable
    private var state: State = State.None
    private var animation: ViewPropertyAnimator? = null

    init {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.uic_tip_textview)
        // The cast requires the background resource to inflate as a GradientDrawable; otherwise
        // construction throws. setColor later tints this drawable.
        backgroundGradientDrawable = background as GradientDrawable

        val paddingVertical = resources.getDimensionPixelOffset(R.dimen.uic_tip_text_view_padding_vertical)
        val paddingHorizontal = resources.getDimensionPixelOffset(R.dimen.uic_tip_text_view_padding_horizontal)
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)

        textView = TextView(context).apply {
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        }
        addView(textView)

        threeDotsProgressView = ThreeDotsProgressView(context).apply {
            layoutParams = LayoutParams(
                context.resources.getDimensionPixelSize(R.dimen.uic_three_dots_progress_bar_width),
                context.resources.getDimensionPixelSize(R.dimen.uic_three_dots_progress_bar_height)
            ).apply {
                gravity = Gravity.CENTER
                topMargin = context.resources.getDimensionPixelSize(R.dimen.uic_three_dots_progress_top_margin)
            }
        }
        addView(threeDotsProgressView)
        // Dots animate by default; onOldTextDisappeared switches them on or off for each new text.
        threeDotsProgressView.setAnimationEnabled(true)

        // Starting transparent means the first fade-out in showTextWithAnimation takes 0 ms, so
        // the first text simply fades in.
        alpha = 0f
    }

    private fun onNewTextAppeared(showForDuration: Long) {
        // A zero-length animation used only as a timer: its end action fires after showForDuration
        // ms. A cancelled ViewPropertyAnimator does not run its end action, so cancelling this
        // stops the chain.
        animation = animate().setDuration(0).setStartDelay(showForDuration).withEndAction { onStateEnded() }
        animation?.start()
    }

    private fun onOldTextDisappeared(newText: String, showForDuration: Long, withProgressBar: Boolean) {
        textView.text = newText
        threeDotsProgressView.setAnimationEnabled(withProgressBar)
        threeDotsProgressView.setVisible(withProgressBar)
        // Fades in from the alpha 0 left by the preceding fade-out.
        animation = animate().setDuration(APPEARING_TIME).setStartDelay(0)
            .alpha(1f).withEndAction { onNewTextAppeared(showForDuration) }
        animation?.start()
    }

    private fun onStateEnded() {
        // A temporary text has ended while a permanent one waits underneath, so the permanent text
        // is shown again with no time limit.
        if (state is State.BasePermanent.TemporaryOverridePermanent) {
            val permanentState = (state as State.BasePermanent.TemporaryOverridePermanent)
            state = State.BasePermanent.Permanent(
                permanentState.permanentText,
                permanentState.isProgressBarVisible
            )
            showTextWithAnimation(
                (state as State.BasePermanent).permanentText,
                PERMANENT_TEXT_TIME,
                (state as State.BasePermanent).isProgressBarVisible
            )
        } else {
            // Temporary text or nothing: fade out with no end action, which ends the chain.
            state = State.None
            animation = animate().setStartDelay(0).alpha(0f).setDuration(DISAPPEARING_TIME)
            animation?.start()
        }
    }

    private fun showTextWithAnimation(
        newText: String,
        showForDuration: Long,
        showProgressBar: Boolean
    ) {
        // Stops the previous chain so its pending end actions, such as a delayed onStateEnded, do
        // not fire later.
        animation?.cancel()
        // The fade-out is scaled by the current alpha: at alpha 0.5 it takes 150 ms, and at alpha
        // 0 it takes 0 ms, so a hidden view switches text at once.
        val duration = (DISAPPEARING_TIME * alpha).toLong()
        animation = animate().setDuration(duration).setStartDelay(0).alpha(0f).withEndAction {
            onOldTextDisappeared(newText, showForDuration, showProgressBar)
        }
        animation?.start()
    }

    /**
     * Immediately hide TextView without animation
     */
    fun hideAllText() {
        animation?.cancel()
        // After this, the next show call starts from a blank, transparent view.
        alpha = 0f
        state = State.None
    }

    override fun onDetachedFromWindow() {
        // Cancelling here keeps delayed end actions from running after the view is detached.
        animation?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Takes a color resource, not a color int like the other setters.
     */
    fun setColor(@ColorRes color: Int) {
        val colorInt = ContextCompat.getColor(context, color)
        backgroundGradientDrawable.setColor(colorInt)
    }

    fun setProgressColor(@ColorInt color: Int) {
        threeDotsProgressView.setColor(color)
    }

    fun setTextColor(@ColorInt color: Int) {
        textView.setTextColor(color)
    }

    /**
     * Show permanent text with animation.
     * It will replace all current temporary text while it's visible.
     */
    fun showPermanentText(text: String, showProgressBar: Boolean) {
        when (state) {
            // Permanent is a data class, so the comparison checks both text and progress flag; an
            // identical request returns early and does not restart the fade.
            State.None, is State.BasePermanent.Permanent -> {
                val permanentState = State.BasePermanent.Permanent(text, showProgressBar)
                state = if (state != permanentState) {
                    showTextWithAnimation(text, PERMANENT_TEXT_TIME, showProgressBar)
                    permanentState
                } else {
                    //Incoming text is same as current text - ignore it
                    return
                }
            }
            is State.BasePermanent.TemporaryOverridePermanent, State.Temporary -> {
                // A temporary text is on screen, so only the stored permanent text changes;
                // onStateEnded shows it once the temporary text finishes.
                state = State.BasePermanent.TemporaryOverridePermanent(text, showProgressBar)
            }
        }
    }

    /**
     * Show temporary text with animation.
     * It will replace all current text, both permanent and temporary.
     */
    fun showTemporaryText(text: String, showForDuration: Long) {
        // Temporary text always hides the dots.
        showTextWithAnimation(text, showForDuration, false)
        state = when (state) {
            // From None or Temporary the state stays Temporary and ends by fading out; from either
            // permanent state the permanent text is kept so it can be restored.
            State.None, State.Temporary -> State.Temporary
            is State.BasePermanent -> State.BasePermanent.TemporaryOverridePermanent(
                (state as State.BasePermanent).permanentText,
                (state as State.BasePermanent).isProgressBarVisible
            )
        }
    }

    private sealed class State {
        object None : State()
        object Temporary : State()
        sealed class BasePermanent : State() {
            abstract val permanentText: String
            abstract val isProgressBarVisible: Boolean
            data class Permanent(
                override val permanentText: String,
                override val isProgressBarVisible: Boolean = false
            ) : BasePermanent()

            class TemporaryOverridePermanent(
                override val permanentText: String,
                override val isProgressBarVisible: Boolean
            ) : BasePermanent()
        }
    }

    companion object {
        private val DISAPPEARING_TIME = TimeUnit.MILLISECONDS.toMillis(300)
        private val APPEARING_TIME = TimeUnit.MILLISECONDS.toMillis(300)
        /**
         * One day stands in for an unlimited display time.
         */
        private val PERMANENT_TEXT_TIME = TimeUnit.DAYS.toMillis(1) //Equivalent to infinity
    }
}
