package com.mitavik.mobile.uicomponents.internal.ui

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Round icon button over the camera preview which shows an on/off state by its background color.
 */
internal class CameraCheckableButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CameraControlButton(context, attrs, defStyleAttr) {

    @ColorRes
    private var colorRes: Int = 0

    @ColorRes
    private var checkedColorRes: Int = 0

    private var isChecked = false

    fun showEnabled(isEnabled: Boolean) {
        isChecked = isEnabled
        isSelected = isEnabled
        updateBackground()
    }

    fun setCheckedColor(@ColorRes colorRes: Int) {
        checkedColorRes = colorRes
        updateBackground()
    }

    /**
     * Sets the background color of the unchecked state.
     */
    override fun setColor(@ColorRes colorRes: Int) {
        this.colorRes = colorRes
        updateBackground()
    }

    private fun updateBackground() {
        val res = if (isChecked && checkedColorRes != 0) checkedColorRes else colorRes
        if (res != 0) {
            setBackgroundColorInt(ContextCompat.getColor(context, res))
        }
    }
}
