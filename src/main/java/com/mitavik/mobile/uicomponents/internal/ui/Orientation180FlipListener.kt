package com.mitavik.mobile.uicomponents.internal.ui

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper

/**
 * Reports a turn of the display by 180 degrees (e.g. landscape to reverse landscape): the activity is not recreated
 * then, but the camera preview must be turned.
 */
internal class Orientation180FlipListener(
    private val activity: Activity,
    private val listener: Listener
) {

    interface Listener {
        fun onOrientation180Flip()
    }

    private val displayManager = activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    private var lastRotation = currentRotation()
    private var isEnabled = false

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}

        override fun onDisplayRemoved(displayId: Int) {}

        override fun onDisplayChanged(displayId: Int) {
            val rotation = currentRotation()
            if ((rotation - lastRotation + 4) % 4 == 2) {
                listener.onOrientation180Flip()
            }
            lastRotation = rotation
        }
    }

    @Suppress("DEPRECATION")
    private fun currentRotation(): Int = activity.windowManager.defaultDisplay.rotation

    fun enable() {
        if (isEnabled) return
        isEnabled = true
        lastRotation = currentRotation()
        displayManager.registerDisplayListener(displayListener, Handler(Looper.getMainLooper()))
    }

    fun disable() {
        if (!isEnabled) return
        isEnabled = false
        displayManager.unregisterDisplayListener(displayListener)
    }
}
