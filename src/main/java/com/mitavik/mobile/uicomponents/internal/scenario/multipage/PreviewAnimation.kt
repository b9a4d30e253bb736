/*
 * Animates a captured bitmap flying into a counter view. startAnimation adds a temporary ImageView
 * to the container and builds an animator set that moves it toward the counter while shrinking it.
 * A listener removes the view when the animation ends. The helpers must run in that order, because
 * the animator reads the new view's current x and y as its start values.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.multipage

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView

internal object PreviewAnimation {
    private fun createBitmapView(context: Context, container: ViewGroup, bitmap: Bitmap): ImageView {
        val bitmapView = ImageView(context)
        bitmapView.setImageBitmap(bitmap)
        // With the pivot at the top-left corner, scaling shrinks the view toward its x/y position,
        // so that corner ends on the translation target.
        bitmapView.pivotX = 0f
        bitmapView.pivotY = 0f
        container.addView(bitmapView)

        return bitmapView
    }

    private fun getBitmapMovingAnimatorSet(bitmapView: View, counterView: View): AnimatorSet {
        val counterViewPoint = IntArray(2)
        counterView.getLocationInWindow(counterViewPoint)

        // The counter's window coordinates are used directly as target x and y values, which are
        // measured relative to the bitmap view's parent.
        val translateAnimationX = ObjectAnimator.ofFloat(bitmapView, "x", bitmapView.x,
                counterViewPoint[0].toFloat())
        val translateAnimationY = ObjectAnimator.ofFloat(bitmapView, "y", bitmapView.y,
                counterViewPoint[1].toFloat())

        // Both axes shrink from full size to one percent over the shared 600 ms, accelerating
        // toward the end.
        val scaleXAnimation = ObjectAnimator.ofFloat(bitmapView, View.SCALE_X,
                1f, 0.01f)
        val scaleYAnimation = ObjectAnimator.ofFloat(bitmapView, View.SCALE_Y,
                1f, 0.01f)

        val animatorSet = AnimatorSet()
        animatorSet.interpolator = AccelerateInterpolator()
        animatorSet.duration = 600
        animatorSet.playTogether(translateAnimationX, translateAnimationY, scaleXAnimation, scaleYAnimation)
        return animatorSet
    }

    internal fun clearBitmapView(bitmapView: ImageView, container: ViewGroup) {
        bitmapView.setImageBitmap(null)
        container.removeView(bitmapView)
    }

    fun startAnimation(context: Context, container: ViewGroup, counterView: View, image: Bitmap) {
        val bitmapView = createBitmapView(context, container, image)
        val animatorSet = getBitmapMovingAnimatorSet(bitmapView, counterView)
        animatorSet.addListener(object : Animator.AnimatorListener {
            // Cleanup happens only here, which detaches the temporary view and releases its bitmap
            // after the move finishes.
            override fun onAnimationEnd(animator: Animator) {
                clearBitmapView(bitmapView, container)
            }

            override fun onAnimationRepeat(animator: Animator) {

            }

            override fun onAnimationCancel(animator: Animator?) {

            }

            override fun onAnimationStart(animator: Animator?) {

            }

        })
        animatorSet.start()
    }
}
