package com.mitavik.mobile.uicomponents.internal.ui

import android.view.View

/**
 * Keeps the screen on while the camera of the given view works.
 */
internal class KeepScreenOnSwitcher(private val view: View) {

    fun switchOn() {
        view.keepScreenOn = true
    }

    fun switchOff() {
        view.keepScreenOn = false
    }
}
