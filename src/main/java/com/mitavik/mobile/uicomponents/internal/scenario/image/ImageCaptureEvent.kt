package com.mitavik.mobile.uicomponents.internal.scenario.image

import android.graphics.Bitmap
import com.mitavik.mobile.uicomponents.internal.scenario.common.DocumentBoundaryData

/**
 * Events of the automatic image capture, passed from the capture service thread to the main thread.
 */
internal sealed class ImageCaptureEvent

/**
 * A document was found in the frame.
 *
 * @param isAcceptableCondition whether the document is placed well enough to be captured
 */
internal class DocumentBoundaryFound(
    val documentBoundaryData: DocumentBoundaryData?,
    val isAcceptableCondition: Boolean
) : ImageCaptureEvent()

/**
 * No document in the frame.
 */
internal object DocumentBoundaryNotFound : ImageCaptureEvent()

/**
 * The document image was captured.
 */
internal class ImageCaptureSuccess(
    val bitmap: Bitmap,
    val documentBoundaryData: DocumentBoundaryData?
) : ImageCaptureEvent()

internal class ImageCaptureErrorEvent(val exception: Exception) : ImageCaptureEvent()

/**
 * The document is seen in good conditions for long, but the capture service is not sure: take a picture manually.
 */
internal object NotSureTooLongEvent : ImageCaptureEvent()

/**
 * The document is seen in good conditions: focus the camera on it.
 */
internal object RequestAutoFocusEvent : ImageCaptureEvent()
