/*
 * Bundles the camera preview info and raw data proxy with an area of interest that covers the
 * whole preview frame, sized to match its orientation.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.image

import android.graphics.Rect
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraFeaturesCompat
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraPreviewInfo
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraRawDataProxy

internal class InfoForImageCapture(
    val cameraPreviewInfo: CameraPreviewInfo,
    val areaOfInterest: Rect,
    val rawDataProxy: CameraRawDataProxy
)

internal fun CameraFeaturesCompat.createInfoForImageCapture(): InfoForImageCapture {
    val previewInfo = getCameraPreviewInfo()
    val proxy = getRawDataProxy()
    val areaOfInterest = previewInfo.getAreaOfInterest()
    return InfoForImageCapture(previewInfo, areaOfInterest, proxy)
}

/**
 * For orientation 90 or 270 the width and height are swapped, so a 1920x1080 preview gives a
 * 1080x1920 rect; any other value keeps the preview size.
 */
private fun CameraPreviewInfo.getAreaOfInterest(): Rect {
    val previewRect = Rect(0, 0, width, height)
    val invertPreviewRect = Rect(0, 0, height, width)
    return when (orientation) {
        90, 270 -> invertPreviewRect
        else -> previewRect
    }
}
