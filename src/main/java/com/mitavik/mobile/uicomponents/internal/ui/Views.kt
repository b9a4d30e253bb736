package com.mitavik.mobile.uicomponents.internal.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Size
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import com.mitavik.mobile.uicomponents.internal.utils.ImmutableSize

private const val DISABLED_ALPHA = 0.4f

/**
 * Shows the view or removes it from the layout.
 */
internal fun View.setVisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * Hides the view keeping its place in the layout.
 */
internal fun View.setInvisible(isInvisible: Boolean) {
    visibility = if (isInvisible) View.INVISIBLE else View.VISIBLE
}

/**
 * Enables or disables the view and shows it faded when disabled.
 */
internal fun View.setEnabledState(isEnabled: Boolean) {
    this.isEnabled = isEnabled
    alpha = if (isEnabled) 1f else DISABLED_ALPHA
}

/**
 * Sets the margins of a child of a FrameLayout to [margins] (left = start, right = end) plus the system window insets.
 */
@Suppress("DEPRECATION")
internal fun View.applyWindowInsetsToFrameLayoutChild(margins: Rect, windowInsets: WindowInsets) {
    val params = layoutParams as? FrameLayout.LayoutParams ?: return
    val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
    val insetStart = if (isRtl) windowInsets.systemWindowInsetRight else windowInsets.systemWindowInsetLeft
    val insetEnd = if (isRtl) windowInsets.systemWindowInsetLeft else windowInsets.systemWindowInsetRight
    params.marginStart = margins.left + insetStart
    params.topMargin = margins.top + windowInsets.systemWindowInsetTop
    params.marginEnd = margins.right + insetEnd
    params.bottomMargin = margins.bottom + windowInsets.systemWindowInsetBottom
    layoutParams = params
}

/**
 * Finds the activity behind a view's context (which may be wrapped), or null.
 */
internal fun Context.tryGetActivityFromViewContext(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

internal fun Bitmap.getSize(): Size = Size(width, height)

internal val Bitmap.immutableSize: ImmutableSize
    get() = ImmutableSize(width, height)
