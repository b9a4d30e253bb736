package com.mitavik.mobile.uicomponents.internal.ui.tipview

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import java.util.concurrent.TimeUnit

internal class ThreeDotsProgressView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attributeSet, defStyleAttr) {
    private val paint = Paint()
    private val circlePoint = PointF()
    private val fullCircleSize: Int
    private var isAnimationEnabled = false

    //region Animation variables

    //Circle properties
    private var circleRadius = 0f
    private var circleAlpha = 0

    //Animation progress, in [0, 1) range
    private var animationProgress = 0f

    //Current state index and next state index
    private var stateIndex = 0
    private var nextStateIndex = 0

    //Current state progress, in [0, 1) range
    private var stateProgress = 0f
    //endregion

    init {
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL

        val resources: Resources = context.resources
        // The largest dot radius is 4 dp, rounded to whole pixels.
        fullCircleSize = Math.round(resources.displayMetrics.density * 4)
    }

    private fun drawAnimationState(canvas: Canvas) {
        //Calculate circle center
        circlePoint.x = width / 6f
        circlePoint.y = height / 2f

        // Phase comes from the wall clock, so every instance stays in step and no start time is
        // stored. For example, t % 1000 = 375 gives progress 0.375 and state 3 of 8.
        animationProgress = (System.currentTimeMillis() % ANIMATION_TIME) / ANIMATION_TIME.toFloat()

        //Calculate current state index and next state index
        stateIndex = (animationProgress * STATES.size).toInt()
        // Wraps around, so the last state blends back into the first (7 to 0).
        nextStateIndex = (stateIndex + 1) % STATES.size

        //Calculate state progress (from current state to the next state)
        stateProgress = (System.currentTimeMillis() % STATE_ANIMATION_TIME)
            .toFloat() / STATE_ANIMATION_TIME
        // Each dot is centred in its own third of the width, at width/6, width/2 and 5·width/6.
        for (i in 0..2) {
            //Calculate circle radius based on states progress
            val state = STATES[stateIndex][i]
            val nextState = STATES[nextStateIndex][i]
            circleRadius =
                state.sizeFraction * (1 - stateProgress) + nextState.sizeFraction * stateProgress
            // A sizeFraction of 1 gives the full 4 dp radius. At density 2 that is 8 px.
            circleRadius *= fullCircleSize

            //Calculate circle alpha based on states progress
            circleAlpha =
                Math.round(state.alpha * (1 - stateProgress) + nextState.alpha * stateProgress)

            //Draw dot
            paint.alpha = circleAlpha
            canvas.drawCircle(circlePoint.x, circlePoint.y, circleRadius, paint)

            //To draw next dot, next circle should be shifted to the right
            circlePoint.x += (width / 3).toFloat()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //Draw ThreeDotsProgressView only if it's animation is enabled
        if (isAnimationEnabled) {
            drawAnimationState(canvas)
            // Schedules the next frame only while enabled. Once disabled, the following draw
            // paints nothing and the loop stops.
            postInvalidateOnAnimation()
        }
    }

    /**
     * Draw ThreeDotsProgressView state immediately, without animated transition
     * from hidden to animated state
     */
    fun setAnimationEnabled(isEnabled: Boolean) {
        isAnimationEnabled = isEnabled
        // Forces a draw, so enabling starts the frame loop and disabling clears the dots.
        postInvalidateOnAnimation()
    }

    fun setColor(@ColorInt color: Int) {
        paint.color = color
    }

    private class CircleState(val sizeFraction: Float, val alpha: Int = 255)
    companion object {
        private val ANIMATION_TIME = TimeUnit.SECONDS.toMillis(1)
        /**
         * Eight keyframes, one row each, with one entry per dot from left to right. Alpha 0 at
         * minimum size makes a dot hidden.
         */
        private val STATES = listOf(
            listOf(CircleState(0.125f, 0), CircleState(0.125f, 0), CircleState(0.125f, 0)),
            listOf(CircleState(0.5f), CircleState(0.125f, 0), CircleState(0.125f, 0)),
            listOf(CircleState(0.75f), CircleState(0.5f), CircleState(0.125f, 0)),
            listOf(CircleState(1f), CircleState(0.75f), CircleState(0.5f)),
            listOf(CircleState(0.75f), CircleState(1f), CircleState(0.75f)),
            listOf(CircleState(0.5f), CircleState(0.75f), CircleState(1f)),
            listOf(CircleState(0.125f, 0), CircleState(0.5f), CircleState(0.75f)),
            listOf(CircleState(0.125f, 0), CircleState(0.125f, 0), CircleState(0.5f))
        )
        /**
         * 1000 / 8 = 125 ms per state. stateProgress only lines up with stateIndex boundaries
         * while ANIMATION_TIME divides evenly by the number of states.
         */
        private val STATE_ANIMATION_TIME = ANIMATION_TIME / STATES.size
    }
}
