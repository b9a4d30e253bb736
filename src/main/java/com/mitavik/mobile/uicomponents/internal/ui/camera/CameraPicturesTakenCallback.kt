package com.mitavik.mobile.uicomponents.internal.ui.camera

/**
 * Receives taken pictures together with their orientation
 */
internal interface CameraPicturesTakenCallback {
    /**
     * The result carries the picture bitmap and the orientation recorded at capture time.
     */
    fun onPicturesTaken(result: PhotoCaptureResult)
}
