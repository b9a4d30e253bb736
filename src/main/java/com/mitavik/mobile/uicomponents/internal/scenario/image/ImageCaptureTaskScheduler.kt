/*
 * Passes work between the main thread and a caller-supplied HandlerThread. Each request is wrapped
 * in a Message tagged with a what code, sent to the handler for the right looper, and then sent on
 * to the matching constructor callback. Start, stop, taken-picture and gallery requests go to the
 * background handler, while capture events and processed-image events go to the main handler.
 * initialize must run before any schedule call. Before initialize and after release, the handlers
 * are null, so schedule calls are silently dropped.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.image

import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.mitavik.mobile.uicomponents.internal.scenario.common.DocumentBoundaryData
import com.mitavik.mobile.uicomponents.internal.ui.camera.PhotoCaptureResult

internal class ImageCaptureTaskScheduler(
    private val startOnBackground: (InfoForImageCapture) -> Unit,
    private val stopOnBackground: () -> Unit,
    private val processCaptureEventOnMain: (ImageCaptureEvent) -> Unit,
    private val processTakenPictureOnBackground: (PhotoCaptureResult) -> Unit,
    private val processGalleryImageOnBackground: (Uri) -> Unit,
    private val onImageProcessedOnMain: (ImageProcessedEvent) -> Unit
) {

    /**
     * Each handler accepts only its own subset of these codes and throws on any other code, so a
     * code sent to the wrong handler fails at dispatch.
     */
    companion object {
        private const val START_MESSAGE_WHAT = 0
        private const val STOP_MESSAGE_WHAT = 1
        private const val IMAGE_CAPTURE_EVENT_MESSAGE_WHAT = 2
        private const val PROCESS_TAKEN_PICTURE_MESSAGE_WHAT = 3
        private const val PROCESS_GALLERY_IMAGE_MESSAGE_WHAT = 4
        private const val ON_IMAGE_PROCESSED_MESSAGE_WHAT = 5
    }

    /**
     * Volatile makes handlers set by initialize, or cleared by release, visible to threads that
     * later schedule main-thread work.
     */
    @Volatile
    private var mainHandler: Handler? = null
    private var backgroundHandler: Handler? = null

    /**
     * The HandlerThread must already be started so that its looper is available when the
     * background handler is built.
     */
    fun initialize(handlerThread: HandlerThread) {
        mainHandler = Handler(
            Looper.getMainLooper(),
            this::handleMessageOnMainThread
        )
        backgroundHandler = Handler(
            handlerThread.looper,
            this::handleMessageBackground
        )
    }

    /**
     * Only new sends stop here, and messages already queued are still delivered to their
     * callbacks.
     */
    fun release() {
        mainHandler = null
        backgroundHandler = null
    }

    fun scheduleStartOnBackground(infoForImageCapture: InfoForImageCapture) {
        // The background handler casts obj back to InfoForImageCapture, so the what code and
        // payload type must stay paired.
        val message = Message.obtain()
        message.what = START_MESSAGE_WHAT
        message.obj = infoForImageCapture
        backgroundHandler?.sendMessage(message)
    }

    fun scheduleStopOnBackground() {
        // Stop carries no payload, so a message with just the what code is enough.
        backgroundHandler?.sendEmptyMessage(STOP_MESSAGE_WHAT)
    }

    fun scheduleProcessCaptureEventOnMain(imageCaptureEvent: ImageCaptureEvent) {
        val message = Message.obtain()
        message.what = IMAGE_CAPTURE_EVENT_MESSAGE_WHAT
        message.obj = imageCaptureEvent
        mainHandler?.sendMessage(message)
    }

    fun scheduleProcessTakenPictureOnBackground(photoCaptureResult: PhotoCaptureResult) {
        val message = Message.obtain()
        message.what = PROCESS_TAKEN_PICTURE_MESSAGE_WHAT
        message.obj = photoCaptureResult
        backgroundHandler?.sendMessage(message)
    }

    fun scheduleProcessGalleryImageOnBackgroundOnBackground(uri: Uri) {
        val message = Message.obtain()
        message.what = PROCESS_GALLERY_IMAGE_MESSAGE_WHAT
        message.obj = uri
        backgroundHandler?.sendMessage(message)
    }

    fun scheduleOnImageProcessedOnMain(imageProcessedEvent: ImageProcessedEvent) {
        val message = Message.obtain()
        message.what = ON_IMAGE_PROCESSED_MESSAGE_WHAT
        message.obj = imageProcessedEvent
        mainHandler?.sendMessage(message)
    }

    /**
     * Returning true marks the message as handled, and each cast relies on the payload type paired
     * with its code by the schedule methods.
     */
    private fun handleMessageOnMainThread(message: Message): Boolean {
        when (message.what) {
            IMAGE_CAPTURE_EVENT_MESSAGE_WHAT -> processCaptureEventOnMain(
                message.obj as ImageCaptureEvent
            )
            ON_IMAGE_PROCESSED_MESSAGE_WHAT -> onImageProcessedOnMain(
                message.obj as ImageProcessedEvent
            )
            else -> throw IllegalStateException("Unknown main handler what")
        }
        return true
    }

    /**
     * Messages run one at a time on the HandlerThread's looper in send order, so a stop sent after
     * a start is handled after it.
     */
    private fun handleMessageBackground(message: Message): Boolean {
        when (message.what) {
            START_MESSAGE_WHAT -> startOnBackground(message.obj as InfoForImageCapture)
            STOP_MESSAGE_WHAT -> stopOnBackground()
            PROCESS_TAKEN_PICTURE_MESSAGE_WHAT -> processTakenPictureOnBackground(
                message.obj as PhotoCaptureResult
            )
            PROCESS_GALLERY_IMAGE_MESSAGE_WHAT -> processGalleryImageOnBackground(
                message.obj as Uri
            )
            else -> throw IllegalStateException("Unknown background handler what")
        }
        return true
    }

    /**
     * Payload for the processed-image message, where the boundary data may be null.
     */
    internal class ImageProcessedEvent(
        val image: Bitmap,
        val documentBoundaryData: DocumentBoundaryData?
    )
}
