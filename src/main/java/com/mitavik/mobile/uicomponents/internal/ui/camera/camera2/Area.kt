/*
 * Converts a normalized area into a camera2 MeteringRectangle in sensor pixels. It first rotates
 * the area by the offset between display rotation and sensor orientation, then scales the edges by
 * the sensor size.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera.camera2

import android.annotation.TargetApi
import android.graphics.Rect
import android.hardware.camera2.params.MeteringRectangle
import android.os.Build
import android.view.Surface
import android.view.WindowManager
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraFeaturesCompat
import com.mitavik.mobile.uicomponents.internal.utils.orientArea

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
internal fun meteringRectangle(
    sensorSize: Rect,
    area: CameraFeaturesCompat.Area,
    sensorOrientation: Int,
    windowManager: WindowManager
): MeteringRectangle {
    val width = sensorSize.width()
    val height = sensorSize.height()

    val rotation = windowManager.defaultDisplay.rotation
    // Adding 360 keeps the value non-negative before the modulo. With the display at ROTATION_90
    // and the sensor at 90, (360-90+90)%360 = 0. With ROTATION_0 and sensor 90, the result is 90.
    val rotatedDisplayOrientation = (360 - rotation.toRotationDegrees() + sensorOrientation) % 360
    val orientedArea = orientArea(area, rotatedDisplayOrientation)

    // Each edge is rounded to the nearest pixel. For example, a 4000-wide sensor with left 0.25
    // gives 1000.
    val focusRect = Rect(
        Math.round(width * orientedArea.left),
        Math.round(height * orientedArea.top),
        Math.round(width * orientedArea.right),
        Math.round(height * orientedArea.bottom)
    )
    return MeteringRectangle(focusRect, MeteringRectangle.METERING_WEIGHT_MAX - 1)
}

// Converts a display rotation constant to degrees
private fun Int.toRotationDegrees(): Int =
    when (this) {
        Surface.ROTATION_0 -> 0
        Surface.ROTATION_90 -> 90
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 270
        else -> 0
    }
