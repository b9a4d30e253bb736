/*
 * Lists what a capture view host must supply: its root layout, dialog dismissal, opening
 * permission settings, and showing permission, error, initializing and timed tip messages.
 */
package com.mitavik.mobile.uicomponents.internal

import android.widget.FrameLayout

internal interface CaptureViewContract {
    val rootLayout: FrameLayout?
    fun dismissAllDialogs()
    fun showCameraError()
    fun showCameraNeedPermission()
    fun hideCameraNeedPermission()
    fun showPermissionRationaleDialog()
    fun openPermissionSettings()
    fun showGrantPermissionInSettingsDialog()
    fun showTemporaryTip(text: String, duration: Long)
    fun showCameraInitializing()
}
