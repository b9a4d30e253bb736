package com.mitavik.mobile.uicomponents.internal.utils

import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraFeaturesCompat

/**
 * Converts an [area] given in the coordinates of the shown preview into the coordinates of the camera sensor,
 * which is turned by [orientation] degrees (clockwise) relative to the preview.
 */
internal fun orientArea(area: CameraFeaturesCompat.Area, orientation: Int): CameraFeaturesCompat.Area =
    when ((orientation % 360 + 360) % 360) {
        90 -> CameraFeaturesCompat.Area(area.top, 1f - area.right, area.bottom, 1f - area.left)
        180 -> CameraFeaturesCompat.Area(1f - area.right, 1f - area.bottom, 1f - area.left, 1f - area.top)
        270 -> CameraFeaturesCompat.Area(1f - area.bottom, area.left, 1f - area.top, area.right)
        else -> area
    }
