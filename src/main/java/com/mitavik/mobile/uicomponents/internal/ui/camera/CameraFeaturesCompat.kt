package com.mitavik.mobile.uicomponents.internal.ui.camera

import androidx.annotation.FloatRange
import androidx.annotation.MainThread
import kotlin.jvm.JvmField

/**
 * The annotation puts the whole interface on the main thread, so implementations can assume every
 * call arrives there.
 */
@MainThread
internal interface CameraFeaturesCompat {

    /**
     * [0, 1], 0 - means the beginning (left, top), 1 - means end (right, bottom)
     */
    class Area(
        @FloatRange(from = 0.0, to = 1.0) val left: Float,
        @FloatRange(from = 0.0, to = 1.0) val top: Float,
        @FloatRange(from = 0.0, to = 1.0) val right: Float,
        @FloatRange(from = 0.0, to = 1.0) val bottom: Float
    ) {

        companion object {

            /**
             * The whole frame; it is the default area for focus and metering.
             */
            @JvmField
            val FULL_AREA: Area = Area(0.0f, 0.0f, 1.0f, 1.0f)
        }
    }

    /**
     * Provides access to raw data of camera, can be used together with pictures callback
     *
     * @see [CameraFeaturesCompat.takePicture]
     */
    fun getRawDataProxy(): CameraRawDataProxy

    fun getCameraPreviewInfo(): CameraPreviewInfo

    fun pause()

    fun resume()

    /**
     * Takes new picture
     *
     * @see [CameraFeaturesCompat.setPicturesTakenCallback]
     *
     * @see [CameraFeaturesCompat.removePicturesTakenCallback]
     */
    fun takePicture()

    /**
     * Returns true if the camera is taking a picture
     */
    fun isTakingPicture(): Boolean

    fun removePicturesTakenCallback()

    /**
     * Binds [CameraPicturesTakenCallback] to listen for taken pictures
     *
     * @see [CameraFeaturesCompat.takePicture]
     */
    fun setPicturesTakenCallback(callback: CameraPicturesTakenCallback)

    fun setFocusCallback(callback: CameraFocusCallback?)

    /**
     * With no argument, focus uses the whole frame.
     */
    fun focus(area: Area = Area.FULL_AREA)

    fun setMeteringArea(area: Area = Area.FULL_AREA)
}
