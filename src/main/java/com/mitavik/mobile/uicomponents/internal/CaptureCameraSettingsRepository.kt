/*
 * Holds the chosen camera resolution and flashlight state, defaulting to FULL_HD with the
 * flashlight off.
 */
package com.mitavik.mobile.uicomponents.internal

import com.mitavik.mobile.uicomponents.CaptureView

internal class CaptureCameraSettingsRepository(
    var resolution: CaptureView.CameraSettings.Resolution = CaptureView.CameraSettings.Resolution.FULL_HD,
    var isFlashlightEnabled: Boolean = false
)
