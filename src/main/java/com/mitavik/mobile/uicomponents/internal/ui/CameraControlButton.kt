package com.mitavik.mobile.uicomponents.internal.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

/**
 * Round icon button over the camera preview.
 */
internal open class CameraControlButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val backgroundDrawable = GradientDrawable().apply { shape = GradientDrawable.OVAL }

    init {
        background = backgroundDrawable
        scaleType = ScaleType.CENTER
        isClickable = true
        isFocusable = true
    }

    /**
     * Sets the background color.
     */
    open fun setColor(@ColorRes colorRes: Int) {
        setBackgroundColorInt(ContextCompat.getColor(context, colorRes))
    }

    protected fun setBackgroundColorInt(color: Int) {
        backgroundDrawable.setColor(color)
    }

    /**
     * Sets the icon tinted with the given color.
     */
    fun setImageResWithTint(@DrawableRes imageRes: Int, @ColorRes tintColorRes: Int) {
        setImageResource(imageRes)
        imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, tintColorRes))
    }
}
