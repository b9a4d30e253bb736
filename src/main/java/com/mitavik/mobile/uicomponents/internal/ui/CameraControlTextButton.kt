package com.mitavik.mobile.uicomponents.internal.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Button over the camera preview with a text followed by an icon.
 */
internal class CameraControlTextButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val backgroundDrawable = GradientDrawable().apply {
        cornerRadius = resources.displayMetrics.density * CORNER_RADIUS_DP
    }
    private val textView = TextView(context)
    private val imageView = ImageView(context)

    var text: CharSequence
        get() = textView.text
        set(value) {
            textView.text = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        background = backgroundDrawable
        isClickable = true
        isFocusable = true
        val padding = (resources.displayMetrics.density * PADDING_DP).toInt()
        setPadding(padding, padding, padding, padding)
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(imageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setColor(@ColorRes colorRes: Int) {
        backgroundDrawable.setColor(ContextCompat.getColor(context, colorRes))
    }

    fun setImageResWithTint(@DrawableRes imageRes: Int, @ColorRes tintColorRes: Int) {
        imageView.setImageResource(imageRes)
        imageView.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, tintColorRes))
    }

    fun setTextColor(@ColorRes colorRes: Int) {
        textView.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    private companion object {
        const val CORNER_RADIUS_DP = 24f
        const val PADDING_DP = 8f
    }
}
