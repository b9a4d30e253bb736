/*
 * Camera2 capture session. A stored bitmap is paired with the current orientation and sent as
 * MSG_CAPTURE_RESULT to a main-looper handler. That handler's dispatch comes back through this
 * same handleMessage and ends in Callback.onCaptureFinished. The take, store and error hooks do
 * nothing here.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera.camera2

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.MainThread
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraEvent
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraPreviewInfo
import com.mitavik.mobile.uicomponents.internal.ui.camera.CaptureInfo
import com.mitavik.mobile.uicomponents.internal.ui.camera.CaptureSession
import com.mitavik.mobile.uicomponents.internal.ui.camera.PhotoCaptureResult

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
internal class CaptureSessionCamera2(
    val callback: Callback
) : CaptureSession() {

    internal interface Callback {

        fun onCaptureFinished(result: PhotoCaptureResult)
    }

    /**
     * Passing this as the callback makes posted messages return to handleMessage on the main
     * thread.
     */
    private val mainThreadHandler = Handler(Looper.getMainLooper(), this)

    @CameraPreviewInfo.Orientation
    var orientation: Int = 0

    override fun onHandleTakePicture() {
    }

    override fun onHandleStorePicture(info: CaptureInfo) {
    }

    /**
     * Wraps the stored picture with the current orientation and posts it to the main thread
     */
    @MainThread
    override fun onHandlePictureStored(picture: Bitmap) {
        val captureResult = PhotoCaptureResult(picture, orientation)
        Message.obtain(mainThreadHandler, CameraEvent.MSG_CAPTURE_RESULT, captureResult)
            .sendToTarget()
    }

    override fun onHandleCaptureError() {
    }

    override fun onHandleCaptureResult(result: PhotoCaptureResult) {
        // Reached on the main thread after the result posted by onHandlePictureStored is
        // dispatched.
        callback.onCaptureFinished(result)
    }
}
