package com.mitavik.mobile.uicomponents.internal.ui.camera

/**
 * Message codes routed by CaptureSession.handleMessage; each value must stay distinct, because
 * msg.what alone selects the handler.
 */
internal object CameraEvent {

    /**
     * MSG_TAKE_PICTURE
     * data : -
     */
    const val MSG_TAKE_PICTURE = -1426006272

    /**
     * MSG_PICTURE_STORED
     * data : Bitmap
     */
    const val MSG_PICTURE_STORED = -1412567296

    /**
     * MSG_ERROR
     * data : -
     */
    const val MSG_ERROR = -1160712179

    /**
     * MSG_PICTURE_STORE
     * data : CaptureInfo
     */
    const val MSG_PICTURE_STORE = -791613427

    /**
     * MSG_CAPTURE_RESULT
     * data : PhotoCaptureResult
     */
    const val MSG_CAPTURE_RESULT = -1143079216
}
