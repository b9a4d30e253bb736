/*
 * Logs elapsed wall-clock milliseconds since the last auto-capture start, but only while logging
 * is enabled. If onAutoCaptureStarted never ran, the start stays 0 and the logged value is the
 * full epoch time.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.image

import com.mitavik.mobile.uicomponents.internal.utils.Logger

internal object ImageCaptureTimeLogger {
    private const val TAG = "ImageCaptureTimeLogger"

    @Volatile
    private var autoCaptureStarted: Long = 0

    fun onAutoCaptureFinished() {
        if (!Logger.isLogEnabled()) return
        Logger.d(TAG, "auto finished: $captureTime")
    }

    fun onAutoCaptureStarted() {
        if (!Logger.isLogEnabled()) return
        autoCaptureStarted = System.currentTimeMillis()
    }

    fun onImageProcessed() {
        if (!Logger.isLogEnabled()) return
        Logger.d(TAG, "manual finished(or gallery): $captureTime")
    }

    /**
     * Recomputed on each read against the latest start.
     */
    private val captureTime: Long
        get() = System.currentTimeMillis() - autoCaptureStarted
}
