/*
 * Routes Handler messages by their what code to one abstract hook per camera event. Before the
 * call, it casts msg.obj to the payload type that event carries. The Handler that owns this
 * callback decides which thread the hooks run on. Unknown codes return false, so the Handler's own
 * handleMessage still runs.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera

import android.graphics.Bitmap
import android.os.Handler
import android.os.Message

internal abstract class CaptureSession : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            CameraEvent.MSG_TAKE_PICTURE -> onHandleTakePicture()
            CameraEvent.MSG_PICTURE_STORE -> {
                // A payload of any other type throws ClassCastException here.
                val captureInfo = msg.obj as CaptureInfo
                onHandleStorePicture(captureInfo)
            }
            CameraEvent.MSG_PICTURE_STORED -> {
                val bitmap = msg.obj as Bitmap
                onHandlePictureStored(bitmap)
            }
            CameraEvent.MSG_ERROR -> onHandleCaptureError()
            CameraEvent.MSG_CAPTURE_RESULT -> {
                val captureResult = msg.obj as PhotoCaptureResult
                onHandleCaptureResult(captureResult)
            }
            else -> return false
        }
        return true
    }

    abstract fun onHandleTakePicture()

    abstract fun onHandleStorePicture(info: CaptureInfo)

    abstract fun onHandlePictureStored(picture: Bitmap)

    abstract fun onHandleCaptureResult(result: PhotoCaptureResult)

    abstract fun onHandleCaptureError()
}
