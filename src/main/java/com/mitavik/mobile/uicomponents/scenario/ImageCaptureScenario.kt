package com.mitavik.mobile.uicomponents.scenario

import android.graphics.Bitmap
import android.graphics.Point
import android.media.Image
import android.net.Uri
import androidx.annotation.FloatRange
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.mitavik.mobile.rtr.Engine
import com.mitavik.mobile.rtr.IImageCaptureService
import com.mitavik.mobile.uicomponents.internal.scenario.BaseCaptureScenario
import com.mitavik.mobile.uicomponents.internal.scenario.common.toPointArray
import com.mitavik.mobile.uicomponents.internal.scenario.image.DocumentBoundaryFound
import com.mitavik.mobile.uicomponents.internal.scenario.image.DocumentBoundaryNotFound
import com.mitavik.mobile.uicomponents.internal.scenario.image.ImageCaptureErrorEvent
import com.mitavik.mobile.uicomponents.internal.scenario.image.ImageCaptureEvent
import com.mitavik.mobile.uicomponents.internal.scenario.image.ImageCaptureSdkCallback
import com.mitavik.mobile.uicomponents.internal.scenario.image.ImageCaptureSettingsRepository
import com.mitavik.mobile.uicomponents.internal.scenario.image.ImageCaptureSuccess
import com.mitavik.mobile.uicomponents.internal.scenario.image.ImageCaptureTaskScheduler
import com.mitavik.mobile.uicomponents.internal.scenario.image.ImageCaptureTimeLogger
import com.mitavik.mobile.uicomponents.internal.scenario.image.ImageCaptureTipSettings
import com.mitavik.mobile.uicomponents.internal.scenario.image.ImageCaptureViewPresenter
import com.mitavik.mobile.uicomponents.internal.scenario.image.InfoForImageCapture
import com.mitavik.mobile.uicomponents.internal.scenario.image.createInfoForImageCapture
import com.mitavik.mobile.uicomponents.internal.scenario.image.NotSureTooLongEvent
import com.mitavik.mobile.uicomponents.internal.scenario.image.RequestAutoFocusEvent
import com.mitavik.mobile.uicomponents.internal.scenario.image.processGalleryUriOnBackground
import com.mitavik.mobile.uicomponents.internal.scenario.image.processTakenPictureOnBackground as processTakenPictureOnBackgroundImage
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraFocusCallback
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraPicturesTakenCallback
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraRawDataProxy
import com.mitavik.mobile.uicomponents.internal.ui.camera.PhotoCaptureResult
import com.mitavik.mobile.uicomponents.internal.utils.KotlinDependencyAssert
import kotlin.math.min

class ImageCaptureScenario(
    private val engine: Engine
) : BaseCaptureScenario(), ImageCaptureSettings {

    companion object {
        init {
            // Runs once when the class is first loaded, before any instance exists.
            KotlinDependencyAssert.assertKotlinDependency()
        }
    }

    /**
     * Result which captured during the scenario. Represents a bitmap of the image and coordinates
     * of the image's boundaries to process [bitmap] correctly.
     *
     * @param bitmap the image which was captured during the scenario.
     * @param documentBoundary the array of the image's boundary points, or null if no boundary is available.
     */
    class Result(
        val bitmap: Bitmap,
        val documentBoundary: Array<Point>?
    )

    /**
     * Schedules the scenario's tasks on the main thread and on the camera handler thread.
     */
    private val taskScheduler = ImageCaptureTaskScheduler(
        ::startOnBackground,
        ::stopOnBackground,
        ::processCaptureEventOnMain,
        ::processTakenPictureOnBackground,
        ::processGalleryImageOnBackground,
        ::onImageProcessedOnMain
    )

    private var scenarioCallback: Callback? = null
    private var settings = ImageCaptureSettingsRepository()

    /**
     * Starts true, so the first onCameraReady starts automatic capture even if start() was never
     * called.
     */
    private var isCaptureRequested = true
    private var isCaptureInProgress = false
    private var isManualCapture = false

    /**
     * The view presenter for the scenario.
     * See [ImageCaptureViewPresenter].
     */
    private val viewPresenter = ImageCaptureViewPresenter(
        ::captureImageManually,
        ::onPickImageFromGalleryClick,
        ::onImageFromGalleryPicked
    )

    /**
     * Kept as a single instance so the same callback is registered on every onCameraReady.
     */
    private val pictureTakenCallback = object : CameraPicturesTakenCallback {
        override fun onPicturesTaken(result: PhotoCaptureResult) {
            onManualPicturesTaken(result)
        }
    }

    /**
     * Recognition service callbacks, non null only when [captureService] is running.
     */
    @Volatile
    private var captureServiceCallback: ImageCaptureSdkCallback? = null

    /**
     * Recognition service, non null only when automated capture running.
     */
    @Volatile
    private var captureService: IImageCaptureService? = null

    /**
     * The main feature of the scenario:
     * Allows to define required document's size.
     * See [DocumentSize] for details.
     */
    @get:MainThread @set:MainThread
    override var documentSize: DocumentSize
        get() = settings.documentSize
        set(documentSize) {
            // A running service keeps the document size it was started with.
            settings = settings.copy(documentSize = documentSize)
        }

    /**
     * 0.0 for any aspect ratio, fixed values should be 1 or more;
     * for example, 1.0 for square images.
     */
    @get:MainThread @set:MainThread
    override var aspectRatioMin: Float
        get() = settings.aspectRatioMin
        set(minValue) {
            settings = settings.copy(aspectRatioMin = minValue)
        }

    /**
     * 0.0 for any aspect ratio, fixed values should be 1 or more;
     * for example, 1.0 for square images.
     */
    @get:MainThread @set:MainThread
    override var aspectRatioMax: Float
        get() = settings.aspectRatioMax
        set(maxValue) {
            settings = settings.copy(aspectRatioMax = maxValue)
        }

    /**
     * Property which configures whether the SDK should try to automatically crop document from image or not.
     */
    var isCropEnabled: Boolean
        @MainThread
        get() = settings.isCropEnabled
        @MainThread
        set(value) {
            settings = settings.copy(isCropEnabled = value)
        }

    /**
     * Ratio of the document area to the view area from 0.0 to 1.0.
     */
    override var minimumDocumentToViewRatio: Float
        @MainThread
        get() = settings.minimumDocumentToViewRatio
        @MainThread
        set(@FloatRange(from = 0.0, to = 1.0) ratio) {
            // Both ends are inclusive: 0.0 and 1.0 are accepted, -0.1 and 1.1 throw.
            if (ratio < 0 || ratio > 1) {
                throw IllegalArgumentException("Document minimum area ratio should be in range from 0.0 to 1.0")
            }
            settings = settings.copy(minimumDocumentToViewRatio = ratio)
        }

    /**
     * Max image size from gallery. Must be positive.
     */
    override var imageFromGalleryMaxSize: Int
        @MainThread
        get() = settings.imageFromGalleryMaxSize
        @MainThread
        set(size) {
            // Zero and negative sizes throw; 1 is the smallest accepted value.
            if (size <= 0) {
                throw IllegalArgumentException("Image max size can't be negative or zero")
            }
            settings = settings.copy(imageFromGalleryMaxSize = size)
        }

    /**
     * Creates and starts the recognition service with the current settings.
     *
     * The service can be worked with only in the camera's thread.
     * Be sure that the method is being called by the correct handler.
     */
    @WorkerThread
    private fun startOnBackground(info: InfoForImageCapture) {
        // Read the settings once so the service and its callback see the same values. Setters on
        // the main thread replace the whole object rather than mutating it, so changes take effect
        // at the next start.
        val settings = settings
        val callback = ImageCaptureSdkCallback(
            engine,
            info.rawDataProxy,
            info.cameraPreviewInfo,
            settings,
            taskScheduler::scheduleProcessCaptureEventOnMain
        )
        val captureService = engine.createImageCaptureService(callback).apply {
            setDocumentSize(
                settings.documentSize.width,
                settings.documentSize.height
            )
            extendedSettings.setNamedProperty(
                "EnableMetricsCalculationForBestImages",
                false
            )

            // Capped at four threads: an 8-core device uses 4, a 2-core device uses 2.
            val processingThreadsCount = min(4, Runtime.getRuntime().availableProcessors())
            extendedSettings.processingThreadsCount = processingThreadsCount
            // With DocumentSize.ANY and no minimum ratio (0.0), the service gets a minimum of 1.0
            // instead. Any other combination passes the configured minimum through unchanged.
            if (settings.documentSize == DocumentSize.ANY &&
                settings.aspectRatioMin == 0.0f
            ) {
                setAspectRatioMin(1.0f)
            } else {
                setAspectRatioMin(settings.aspectRatioMin)
            }

            setAspectRatioMax(settings.aspectRatioMax)
            start(
                info.cameraPreviewInfo.width, info.cameraPreviewInfo.height,
                info.cameraPreviewInfo.orientation, info.areaOfInterest
            )
        }
        ImageCaptureTimeLogger.onAutoCaptureStarted()
        // Published only after start() returns. The frame callbacks check captureService for null,
        // so no frame is submitted to a service that is not started yet.
        this.captureService = captureService
        this.captureServiceCallback = callback
    }

    /**
     * Starts capturing in automated mode. If the scenario isn't ready yet,
     * capturing starts once the camera is ready.
     */
    @MainThread
    fun start() {
        // Ignored while any capture, automatic or manual, is in progress.
        if (isCaptureInProgress) {
            return
        }
        isManualCapture = false
        // When not ready, only the request is recorded; onCameraReady replays it.
        if (isScenarioReadyToUse) {
            viewPresenter.onScenarioStarted()
            taskScheduler.scheduleStartOnBackground(dependencies.camera.createInfoForImageCapture())
            isCaptureInProgress = true
            isCaptureRequested = false
        } else {
            isCaptureRequested = true
        }
    }

    /**
     * The capture service can be worked with only in the camera's thread.
     * Be sure that the method is being called by the correct handler.
     */
    @WorkerThread
    private fun stopOnBackground() {
        // Stopped before the references are cleared, so the frame callbacks see null and stop
        // submitting.
        captureService?.stop()
        captureService = null
        captureServiceCallback = null
    }

    @MainThread
    fun stop() {
        // A background stop is scheduled only if a capture was running. The flags are cleared
        // either way, which also cancels a pending request.
        if (isCaptureInProgress) {
            taskScheduler.scheduleStopOnBackground()
        }
        isCaptureRequested = false
        isCaptureInProgress = false
        isManualCapture = false
        viewPresenter.onStop()
    }

    /**
     * Starts capturing in manual mode. If the scenario isn't ready yet,
     * the picture is taken once the camera is ready.
     */
    @MainThread
    fun captureImageManually() {
        // A manual request during automatic capture is accepted and switches to manual mode. A
        // second manual request while one is in progress is ignored.
        if (isCaptureInProgress && isManualCapture) {
            return
        }
        isManualCapture = true
        if (isScenarioReadyToUse) {
            takePictureManual()
            isCaptureInProgress = true
            isCaptureRequested = false
        } else {
            isCaptureRequested = true
        }
    }

    interface Callback {

        /**
         * Invoked once document image was successfully obtained from capture scenario.
         * @param result contains result's bitmap and document's boundary coordinates.
         */
        @MainThread
        fun onImageCaptured(result: Result)

        /**
         * Invoked if exception occurred.
         * @param exception exception that was thrown during operation.
         */
        @MainThread
        fun onError(exception: Exception)
    }

    /**
     * Setting callback for the result of scenario
     */
    @MainThread
    fun setCallback(scenarioCallback: Callback?) {
        this.scenarioCallback = scenarioCallback
    }

    /**
     * Enables or disables manual capture controls
     */
    @MainThread
    fun setManualCaptureEnabled(isEnabled: Boolean) {
        viewPresenter.enableCaptureControls(isEnabled)
    }

    /**
     * Sets tip settings
     */
    @MainThread
    internal fun setTipSettings(tipSettings: ImageCaptureTipSettings?) {
        viewPresenter.setTipSettings(tipSettings)
    }


    @MainThread
    override fun onCameraReady() {
        val dependencies = dependencies
        taskScheduler.initialize(dependencies.handlerThread)
        viewPresenter.initialize(dependencies)
        initializeWorkWithCamera()
        // Replays a start() or captureImageManually() call made before the camera was ready.
        if (isCaptureRequested) {
            if (isManualCapture) {
                captureImageManually()
            } else {
                start()
            }
        }
    }

    @MainThread
    override fun onCameraStop() {
        // stop() clears isCaptureRequested and isManualCapture, so the request is set again
        // afterwards. The next onCameraReady then resumes in automatic mode, even if a manual
        // capture was running.
        if (isCaptureInProgress) {
            stop()
            isCaptureRequested = true
        }
        // stop() runs first so its background stop is scheduled before the scheduler is released.
        releaseWorkWithCamera()
        viewPresenter.release()
        taskScheduler.release()
    }

    /**
     * Starts a picture taking procedure.
     */
    @MainThread
    private fun takePictureManual() {
        dependencies.camera.takePicture()
    }

    /**
     * Set required fields for work with the scenario.
     */
    @MainThread
    private fun initializeWorkWithCamera() {
        val camera = dependencies.camera
        camera.getRawDataProxy().setRawDataCallback(object : CameraRawDataProxy.RawDataCallback {
            override fun onImage(image: Image) {
                // Frames arriving while no service is running are dropped.
                captureService?.submitFrame(image)
            }

            override fun onRawData(frame: ByteArray) {
                captureService?.submitRequestedFrame(frame)
            }
        })
        camera.setPicturesTakenCallback(pictureTakenCallback)
        camera.setFocusCallback(object : CameraFocusCallback {
            override fun onAutoFocus(isSuccess: Boolean) {
                onAutoFocusOnMain(isSuccess)
            }
        })
    }

    private fun focusCamera() {
        dependencies.camera.focus()
    }

    /**
     * Release all references to the objects with the state.
     */
    @MainThread
    private fun releaseWorkWithCamera() {
        val camera = dependencies.camera
        // Clearing the raw data callback stops frames reaching the service after the camera stops.
        camera.getRawDataProxy().setRawDataCallback(null)
        camera.removePicturesTakenCallback()
        camera.setFocusCallback(null)
    }

    /**
     * The task which should be executed on the [HandlerThread][android.os.HandlerThread].
     * Processes a picture taken by the camera.
     */
    @WorkerThread
    private fun processTakenPictureOnBackground(result: PhotoCaptureResult) {
        try {
            val (bitmap, data) = processTakenPictureOnBackgroundImage(engine, result, settings)
            taskScheduler.scheduleOnImageProcessedOnMain(
                ImageCaptureTaskScheduler.ImageProcessedEvent(
                    bitmap,
                    data
                )
            )
        } catch (e: Exception) {
            taskScheduler.scheduleProcessCaptureEventOnMain(
                ImageCaptureErrorEvent(
                    e
                )
            )
        }
    }

    /**
     * The task which should be executed on the [HandlerThread][android.os.HandlerThread].
     * Processes an image picked from the gallery.
     */
    @WorkerThread
    private fun processGalleryImageOnBackground(uri: Uri) {
        try {
            val (bitmap, data) = processGalleryUriOnBackground(
                engine,
                uri,
                dependencies.context,
                settings
            )
            taskScheduler.scheduleOnImageProcessedOnMain(
                ImageCaptureTaskScheduler.ImageProcessedEvent(
                    bitmap,
                    data
                )
            )
        } catch (e: Exception) {
            taskScheduler.scheduleProcessCaptureEventOnMain(
                ImageCaptureErrorEvent(
                    e
                )
            )
        }
    }

    /**
     * Handles pictures taken in manual mode and schedules their processing
     * on the background thread while capture is in progress.
     */
    @MainThread
    private fun onManualPicturesTaken(result: PhotoCaptureResult) {
        // Pictures delivered after capture stopped are not processed.
        if (isCaptureInProgress) {
            taskScheduler.scheduleProcessTakenPictureOnBackground(result)
        }
    }

    /**
     * The method is invoked when it is necessary to process captured events received from the callback.
     */
    @MainThread
    private fun processCaptureEventOnMain(event: ImageCaptureEvent) {
        // Events queued before stop() are dropped once capture is no longer in progress.
        if (!isCaptureInProgress) return
        when (event) {
            is DocumentBoundaryNotFound -> viewPresenter.onImageBoundaryNotFoundEvent()
            is DocumentBoundaryFound -> viewPresenter.onImageBoundaryFoundEvent(event)
            is ImageCaptureSuccess -> onImageCapturedEvent(event)
            is ImageCaptureErrorEvent -> onImageCaptureError(event)
            is RequestAutoFocusEvent -> focusCamera()
            is NotSureTooLongEvent -> captureImageManually()
            else -> error("Unknown event")
        }
    }

    @MainThread
    private fun onImageFromGalleryPicked(uri: Uri) {
        taskScheduler.scheduleProcessGalleryImageOnBackgroundOnBackground(uri)
    }

    private fun onPickImageFromGalleryClick(): Boolean {
        // Returning false refuses the pick while a manual capture is in progress. Setting manual
        // mode makes later automatic results be ignored.
        if (isCaptureInProgress && isManualCapture) return false

        isManualCapture = true
        // When not ready, the capture is not marked in progress, so onImageProcessedOnMain drops
        // the processed result.
        if (isScenarioReadyToUse) {
            isCaptureInProgress = true
        }
        return true
    }

    @MainThread
    fun pickImageFromGallery() {
        // Does nothing until the camera is ready.
        if (isScenarioReadyToUse) {
            viewPresenter.onPickImageFromGallery()
        }
    }

    /**
     * Passes the camera autofocus result to the recognition service callback.
     */
    @MainThread
    private fun onAutoFocusOnMain(isSuccess: Boolean) {
        // Forwarded only while the recognition service is running.
        captureServiceCallback?.setAutoFocus(isSuccess)
    }

    @MainThread
    private fun onImageCaptureError(event: ImageCaptureErrorEvent) {
        // A SecurityException leaves capture running. Every other error stops it first. The
        // callback receives the error in both cases.
        if (event.exception !is SecurityException) {
            stop()
        }
        scenarioCallback?.onError(event.exception)
    }

    @MainThread
    private fun onImageCapturedEvent(event: ImageCaptureSuccess) {
        // Once manual mode is active (manual picture or gallery pick), automatic results are
        // dropped, so only the manual result is delivered.
        if (isManualCapture) return

        // Stopping before the callback clears isCaptureInProgress, so the callback can call
        // start() again without it returning early.
        stop()
        ImageCaptureTimeLogger.onAutoCaptureFinished()
        scenarioCallback?.onImageCaptured(
            Result(
                event.bitmap,
                event.documentBoundaryData?.documentBoundary?.toPointArray()
            )
        )
    }

    @MainThread
    private fun onImageProcessedOnMain(event: ImageCaptureTaskScheduler.ImageProcessedEvent) {
        // A result finished after stop() or onCameraStop is dropped.
        if (!isCaptureInProgress) return

        stop()
        ImageCaptureTimeLogger.onImageProcessed()
        scenarioCallback?.onImageCaptured(
            Result(
                event.image,
                event.documentBoundaryData?.documentBoundary?.toPointArray()
            )
        )
    }

    /**
     * Document size settings. The following predefined sizes are available:
     * * DocumentSize.ANY for recognition of any document sizes.
     * * DocumentSize.A4 (210mm * 297mm) for recognition of Document Size A4 International Standard.
     * * DocumentSize.LETTER (215.9mm * 279.4mm) for recognition of Document Size LETTER North American Standard.
     * * DocumentSize.BUSINESS_CARD (53.98mm * 85.6mm) for recognition of Document Size Business Card.
     */
    data class DocumentSize(
        val width: Float,
        val height: Float
    ) {
        /**
         * Width and height are in millimetres, e.g. A4 is 210 by 297.
         */
        companion object {
            /** Allows to perform recognition of any document sizes.**/
            @JvmField
            val ANY = DocumentSize(0f, 0f)

            /** Allows to perform recognition of DocumentSize A4 International Standard.**/
            @JvmField
            val A4 = DocumentSize(210f, 297f)

            /** Allows to perform recognition of Document Size LETTER North American Standard.**/
            @JvmField
            val LETTER = DocumentSize(215.9f, 279.4f)

            /** Allows to perform recognition of Document Size Business Card.**/
            @JvmField
            val BUSINESS_CARD = DocumentSize(53.98f, 85.6f)
        }
    }

}
