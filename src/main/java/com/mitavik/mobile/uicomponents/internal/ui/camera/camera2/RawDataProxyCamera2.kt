/*
 * Forwards each camera2 Image to the one raw data callback currently set. Images are dropped when
 * none is set, and supplied buffers are ignored.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera.camera2

import android.annotation.TargetApi
import android.media.Image
import android.os.Build
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraRawDataProxy

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
internal class RawDataProxyCamera2 : CameraRawDataProxy {

    private var rawDataCallback: CameraRawDataProxy.RawDataCallback? = null

    override fun setRawDataCallback(callback: CameraRawDataProxy.RawDataCallback?) {
        // Replaces any earlier callback. Passing null stops delivery.
        rawDataCallback = callback
    }

    override fun onImage(image: Image) {
        rawDataCallback?.onImage(image)
    }

    override fun addCallbackBuffer(buffer: ByteArray) {
        // nothing to do here, raw data is provided automatically
    }
}
