/*
 * Wraps a CameraSettings in a weak reference and forwards every property read, write and
 * flashlight query to it. Once the wrapped object has been garbage collected, each of these calls
 * throws IllegalStateException rather than keeping the settings alive.
 */
package com.mitavik.mobile.uicomponents.internal

import com.mitavik.mobile.uicomponents.CaptureView
import java.lang.ref.WeakReference

class CameraSettingsWeakRef(settings: CaptureView.CameraSettings) : CaptureView.CameraSettings {
    private val settingsRef = WeakReference(settings)

    override var resolution: CaptureView.CameraSettings.Resolution
        get() = wrap { resolution }
        set(value) = wrap { resolution = value }

    override fun hasFlashlight() = wrap { hasFlashlight() }

    override var isFlashlightEnabled: Boolean
        get() = wrap { isFlashlightEnabled }
        set(value) = wrap { isFlashlightEnabled = value }

    private fun <T> wrap(call: CaptureView.CameraSettings.() -> T) =
        settingsRef.get()?.let { call(it) } ?: throw IllegalStateException("Camera settings should not be stored")
}
