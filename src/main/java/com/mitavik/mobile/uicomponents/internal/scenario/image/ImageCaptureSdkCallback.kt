package com.mitavik.mobile.uicomponents.internal.scenario.image

import android.graphics.Point
import androidx.annotation.AnyThread
import com.mitavik.mobile.rtr.Engine
import com.mitavik.mobile.rtr.IImageCaptureService
import com.mitavik.mobile.rtr.IImagingCoreAPI
import com.mitavik.mobile.uicomponents.internal.scenario.image.checks.AutoFocusChecker
import com.mitavik.mobile.uicomponents.internal.scenario.image.checks.DocumentBoundaryConditionChecker
import com.mitavik.mobile.uicomponents.internal.scenario.image.checks.SdkNotSureTooLongChecker
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraPreviewInfo
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraRawDataProxy

/**
 * Callbacks of the image capture service: turns its results into [ImageCaptureEvent]s for the scenario.
 * Called on the camera handler thread.
 */
internal class ImageCaptureSdkCallback(
    private val engine: Engine,
    private val rawDataProxy: CameraRawDataProxy,
    private val cameraPreviewInfo: CameraPreviewInfo,
    private val settings: ImageCaptureSettingsRepository,
    private val sendEvent: (ImageCaptureEvent) -> Unit
) : IImageCaptureService.Callback {

    private val autoFocusChecker = AutoFocusChecker()
    private val sdkNotSureTooLongChecker = SdkNotSureTooLongChecker()

    /**
     * Result of the last auto focus request of the camera.
     */
    @AnyThread
    fun setAutoFocus(isSuccess: Boolean) {
        autoFocusChecker.setAutoFocus(isSuccess)
    }

    override fun onRequestLatestFrame(buffer: ByteArray) {
        rawDataProxy.addCallbackBuffer(buffer)
    }

    override fun onFrameProcessed(
        qualityAssessmentBlocks: Array<IImagingCoreAPI.QualityAssessmentForOcrBlock>?,
        documentBoundary: Array<Point>?
    ) {
        if (documentBoundary == null) {
            commitNotAcceptableCondition()
            sendEvent(DocumentBoundaryNotFound)
            return
        }
        val data = ImageBoundaryConverter.getDocumentBoundary(documentBoundary, cameraPreviewInfo)
        val isAcceptable = DocumentBoundaryConditionChecker.isConditionAcceptable(data, settings)
        if (isAcceptable) {
            autoFocusChecker.commitAcceptableCondition()
            sdkNotSureTooLongChecker.commitAcceptableCondition()
        } else {
            commitNotAcceptableCondition()
        }
        sendEvent(DocumentBoundaryFound(data, isAcceptable))
        if (isAcceptable) {
            if (autoFocusChecker.shouldRequestAutoFocus()) {
                sendEvent(RequestAutoFocusEvent)
            }
            if (sdkNotSureTooLongChecker.isSdkNotSureTooLong()) {
                sendEvent(NotSureTooLongEvent)
            }
        }
    }

    override fun onImageCaptured(result: IImageCaptureService.Result) {
        // a frame taken while the camera is out of focus is not good enough
        if (!autoFocusChecker.isAutoFocusSuccessful) return
        try {
            val (bitmap, data) = processBitmapOnBackground(engine, result.Image, settings, cameraPreviewInfo.orientation)
            sendEvent(ImageCaptureSuccess(bitmap, data))
        } catch (e: Exception) {
            sendEvent(ImageCaptureErrorEvent(e))
        }
    }

    override fun onError(exception: Exception) {
        sendEvent(ImageCaptureErrorEvent(exception))
    }

    private fun commitNotAcceptableCondition() {
        autoFocusChecker.commitNotAcceptableCondition()
        sdkNotSureTooLongChecker.commitNotAcceptableCondition()
    }
}
