/*
 * Runs a multi-page document capture on top of a single-page ImageCaptureScenario: each captured
 * frame is either shown in a crop preview or saved through PageRepository into the caller's
 * PageStorage, and then capture restarts or a page viewer opens. A private State machine
 * reconciles host calls to start, stop and closeView with the readiness signalled by the first
 * page-list update after the camera screen becomes visible. Camera readiness opens a
 * service-locator scope that publishes the repository, mode holder, viewer actions and settings
 * for the fragments, and camera stop closes that scope. Result gives blocking background access to
 * stored pages and forwards deletions to the live scenario through a weak reference.
 */
package com.mitavik.mobile.uicomponents.scenario

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.mitavik.mobile.rtr.Engine
import com.mitavik.mobile.uicomponents.internal.di.ServiceLocator as serviceLocator
import com.mitavik.mobile.uicomponents.internal.scenario.BaseCaptureScenario
import com.mitavik.mobile.uicomponents.internal.scenario.common.ImageEditor
import com.mitavik.mobile.uicomponents.internal.scenario.common.toDocumentBoundary
import com.mitavik.mobile.uicomponents.internal.scenario.common.toPointArray
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.CaptureLimit
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.CaptureMode
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.CaptureModeHolder
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.CapturePageInfo
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.createCapturePageInfo
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.DefaultPageStorage
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.ImageLoader
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.MultiPageImageCaptureTipSettings
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.MultiPageViewPresenter
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.OnPageSavedLogic
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.isCaptureLimitReached
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.Page
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.PageRepository
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.PageSettingsHolder
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.SessionLimit
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.TypedPageStorage
import com.mitavik.mobile.uicomponents.internal.ui.crop.preview.PreviewImageCropFragment
import com.mitavik.mobile.uicomponents.internal.ui.multipage.PageViewerActions
import com.mitavik.mobile.uicomponents.internal.ui.multipage.PageViewerFragment
import com.mitavik.mobile.uicomponents.internal.ui.navigation.ScreenNavigator
import com.mitavik.mobile.uicomponents.internal.utils.KotlinDependencyAssert
import com.mitavik.mobile.uicomponents.internal.utils.Logger
import java.lang.ref.WeakReference

/**
 * The constructor is private, so instances come only from Builder.build; isShowPreviewEnabled
 * stays mutable because setShowPreviewEnabled can change it after construction.
 */
class MultiPageImageCaptureScenario private constructor(
        engine: Engine,
        requiredPageCount: Int,
        uiSettings: UISettings?,
        captureSettings: CaptureSettings?,
        pageStorage: PageStorage,
        startAsEditorPageId: String?,
        private var isShowPreviewEnabled: Boolean
) : BaseCaptureScenario() {

    /**
     * This is the single-page capture engine being driven; the init block leaves it idle until
     * startImageCapture runs.
     */
    private val imageCaptureScenario = ImageCaptureScenario(engine)
    /**
     * Holds the capture index and document size for the next page. It starts at index 0, is
     * rebuilt from the page list in onPagesUpdated and onPageSaved, and
     * configureImageCaptureScenario writes documentSize into it.
     */
    private var capturePageInfo: CapturePageInfo = CapturePageInfo(null, 0)
    private val imageEditor = ImageEditor(engine)
    /**
     * Wraps the caller's raw PageStorage; ImageLoader, PageRepository and every Result share this
     * one instance.
     */
    private val typedPageStorage: TypedPageStorage = TypedPageStorage(pageStorage, imageEditor)
    private val imageLoader: ImageLoader = ImageLoader(typedPageStorage)
    /**
     * Its starting value is handed to viewPresenter at construction; later changes arrive through
     * setAutoCaptureEnabled, which the presenter also receives as a reference.
     */
    private var isAutoCaptureEnabled: Boolean = true
    private var scenarioCallback: Callback? = null
    /**
     * Added when the camera screen becomes visible and removed at the top of onPagesUpdated, so
     * each visible period handles a single update.
     */
    private val pagesListener: PageRepository.UpdateListener = object : PageRepository.UpdateListener {
        override fun onPagesUpdated(pages: List<Page>) {
            this@MultiPageImageCaptureScenario.onPagesUpdated(pages)
        }
    }
    /**
     * Installed in onCameraReady and cleared in onCameraStop; it pauses or resumes the camera and
     * the page listener as other screens cover the container.
     */
    private val screenVisibilityListener = object : ScreenNavigator.ContainerVisibilityListener {
        override fun onContainerOverlapped() = this@MultiPageImageCaptureScenario.onCameraScreenOverlapped()
        override fun onContainerVisible() = this@MultiPageImageCaptureScenario.onCameraScreenVisible()
    }
    /**
     * Published into the scenario scope so the page viewer can close the scenario through
     * closeView or finish it.
     */
    private val pageViewerActions = PageViewerActions(::onScenarioUserClose, ::onScenarioUserDone)
    /**
     * save receives this only through a WeakReference, so holding it in a field keeps it reachable
     * for as long as the scenario lives.
     */
    private val pageSavedCallback = object : PageRepository.SaveCallback {
        override fun onPageSaved(pageId: String, pages: List<Page>) = this@MultiPageImageCaptureScenario.onPageSaved(pageId, pages)
        override fun onImageCropped(image: Bitmap) = this@MultiPageImageCaptureScenario.onImageCroppedBeforeSaved(image)
    }
    /**
     * Attached in startImageCapture and detached in stopImageCapture, so results and errors arrive
     * only while capture is running.
     */
    private val imageCaptureScenarioCallback = object : ImageCaptureScenario.Callback {
        override fun onImageCaptured(result: ImageCaptureScenario.Result) = this@MultiPageImageCaptureScenario.onImageCaptured(result)
        override fun onError(exception: Exception) {
            scenarioCallback?.onError(exception, getResult())
        }
    }
    /**
     * The initial mode comes from createInitCaptureMode; startAsEditorPageId is overwritten with
     * each saved page id.
     */
    private val captureModeHolder = CaptureModeHolder(createInitCaptureMode(requiredPageCount, uiSettings), startAsEditorPageId)
    /**
     * The ordered flag is read once, here, so resetMode's later copies of the mode do not change
     * the repository's ordering.
     */
    private val pageRepository = PageRepository(typedPageStorage, imageLoader, imageEditor, captureModeHolder.mode.ordered)
    private val onPageSavedLogic = OnPageSavedLogic(captureModeHolder)
    private val pageSettingsHolder = PageSettingsHolder(uiSettings, captureSettings)
    private val viewPresenter = MultiPageViewPresenter(captureModeHolder, { openPageViewer(captureModeHolder.startAsEditorPageId) },
            ::closeView, isAutoCaptureEnabled, ::setAutoCaptureEnabled)
    /**
     * Makes sure the start-time choice between the page viewer and capture is made only once per
     * scenario instance.
     */
    private var isPageViewerOnStartHandled = false
    /**
     * Starting in CAPTURE_REQUESTED means capture begins at the first onReadyToStart, even if
     * start() is never called.
     */
    private var state = State.CAPTURE_REQUESTED

    /**
     * Puts the inner scenario into an idle state: no cropping, no auto capture and no manual
     * capture button until startImageCapture.
     */
    init {
        imageCaptureScenario.apply {
            isCropEnabled = false
            stop()
            setManualCaptureEnabled(false)
        }
    }

    /**
     * Builder for MultiPageImageCaptureScenario
     * */
    class Builder @MainThread constructor(private val engine: Engine, private var pageStorage: PageStorage) {

        /**
         * Uses a DefaultPageStorage built from the context.
         */
        @MainThread
        constructor(engine: Engine, context: Context) : this(engine, DefaultPageStorage(context))

        /**
         * Uses a DefaultPageStorage rooted at the given path.
         */
        @MainThread
        constructor(engine: Engine, path: String) : this(engine, DefaultPageStorage(path))

        private var uiSettings: UISettings? = null
        private var captureSettings: CaptureSettings? = null
        /**
         * 0 becomes CaptureLimit.NoLimit in createInitCaptureMode; any positive value becomes a
         * fixed limit.
         */
        private var requiredPageCount = 0
        private var startAsEditorPageId: String? = null
        private var isShowPreviewEnabled = false

        @MainThread
        fun build(): MultiPageImageCaptureScenario {
            // Settings left unset are passed as null or 0, and the scenario treats those as
            // defaults.
            return MultiPageImageCaptureScenario(engine, requiredPageCount, uiSettings, captureSettings, pageStorage, startAsEditorPageId, isShowPreviewEnabled)
        }

        /**
         * Set capture settings. If capture settings is null it works as default.
         * */
        @MainThread
        fun setCaptureSettings(captureSettings: CaptureSettings?): Builder {
            this.captureSettings = captureSettings
            return this
        }

        /**
         * Set limit of pages count. If limit is 0 it means no limit.
         * */
        @MainThread
        fun setRequiredPageCount(requiredPageCount: Int): Builder {
            // A negative count throws IllegalArgumentException, and the builder keeps its previous
            // value.
            require(requiredPageCount >= 0) { "Page limit can't be negative" }
            this.requiredPageCount = requiredPageCount
            return this
        }

        /**
         * Enables show preview screen after page capture.
         * Default is false.
         * */
        @MainThread
        fun setShowPreviewEnabled(isShowPreviewEnabled: Boolean): Builder {
            this.isShowPreviewEnabled = isShowPreviewEnabled
            return this
        }

        /**
         * Set id of page that starts edit on scenario start. Scenario start in capture mode by default.
         * */
        @MainThread
        fun setStartAsEditorAtPage(pageId: String): Builder {
            this.startAsEditorPageId = pageId
            return this
        }

        /**
         * Set ui settings. If ui settings is null it works as default.
         * */
        @MainThread
        fun setUISettings(uiSettings: UISettings?): Builder {
            this.uiSettings = uiSettings
            return this
        }
    }

    /**
     * The scenario passes its inner ImageCaptureScenario as settings before each capture start, so
     * changes made here apply to the next page.
     */
    interface CaptureSettings {
        /**
         * This callback is called before every page capture. Method is called only on main thread.
         *
         * @param settings               - ImageCaptureScenario settings.
         * @param capturingImageSequence - page number, number 0 means first page.
         */
        @MainThread
        fun onConfigureImageCaptureSettings(settings: ImageCaptureSettings, capturingImageSequence: Int)
    }

    /**
     * A non-null instance supplies tip texts through MultiPageImageCaptureTipSettings and the
     * manual-capture tip, and together with a fixed page limit it also makes the capture mode
     * ordered.
     */
    interface UISettings {
        /**
         * Return text for scenario UI labels. Method is called only on main thread.
         *
         * @param resourceType     - UI part.
         * @param capturingImageSequence - page number, number 0 means first page.
         * @return text for the UI part.
         */
        @MainThread
        fun getString(resourceType: ResourceType, capturingImageSequence: Int): String
    }

    /**
     * Selects which label UISettings.getString is asked to supply.
     */
    enum class ResourceType {
        LOOKING_FOR_PAGE_TIP,
        MANUAL_CAPTURE_TIP,
        PAGE_TITLE,
        ADD_PAGE_TIP
    }

    /**
     * Set through setCallback. onClose comes from cancelImageCapture, onFinished from the viewer's
     * done action and onError from the inner scenario.
     */
    interface Callback {
        /**
         * All pages collected.
         * Method is called only on main thread.
         *
         * @param result result class with pages accessor.
         */
        @MainThread
        fun onFinished(result: Result)

        /**
         * Close scenario screen
         * Method is called only on main thread.
         *
         * @param result result class with pages accessor.
         */
        @MainThread
        fun onClose(result: Result)

        /**
         * Error occurred.
         * Method is called only on main thread.
         *
         * @param e      error.
         * @param result result class with pages accessor.
         */
        @MainThread
        fun onError(e: Exception, result: Result)
    }

    /**
     * Raw per-page key/value storage that the scenario reaches only through TypedPageStorage;
     * every method blocks.
     */
    interface PageStorage {

        @WorkerThread
        fun create(): String

        @WorkerThread
        fun delete(pageId: String)

        @WorkerThread
        fun clear()

        @WorkerThread
        fun getPages(): List<String>

        @WorkerThread
        fun store(pageId: String, key: String, data: ByteArray?)

        @WorkerThread
        fun load(pageId: String, key: String): ByteArray?
    }

    /**
     * Final scenario result with access to the captured pages.
     * */
    class Result internal constructor(
            private val pageStorage: TypedPageStorage,
            private val scenarioRef: WeakReference<MultiPageImageCaptureScenario>,
            private val orderedByIndex: Boolean
    ) {

        /**
         * Returns page ids list in capture order or edit order.
         * Method is blocking and has to be called on background thread.
         * */
        @WorkerThread
        fun getPages(): List<String> {
            // Each id is paired with its stored index or order and sorted ascending. For example,
            // ids a with value 1 and b with value 0 come back as [b, a].
            return pageStorage.list()
                    .map { pageId -> pageId to if (orderedByIndex) pageStorage.loadIndex(pageId) else pageStorage.loadOrder(pageId) }
                    .sortedBy { pair -> pair.second }
                    .map { pair -> pair.first }
        }

        /**
         * Returns processed page image.
         * Method is blocking and has to be called on background thread.
         * */
        @WorkerThread
        fun loadImage(pageId: String): Bitmap {
            // A missing image becomes an IllegalStateException instead of a null return.
            return pageStorage.loadImage(pageId) ?: throw IllegalStateException("Can't load image of page $pageId")
        }

        /**
         * Returns original image of the captured page.
         * Method is blocking and has to be called on background thread.
         * */
        @WorkerThread
        fun loadOriginalImage(pageId: String): Bitmap {
            return pageStorage.loadRotatedOriginalImage(pageId) ?: throw IllegalStateException("Can't load original image of page $pageId")
        }

        /**
         * Returns ImageCaptureScenario.DocumentSize of the captured page.
         * Method is blocking and has to be called on background thread.
         * */
        @WorkerThread
        fun loadDocumentSize(pageId: String): ImageCaptureScenario.DocumentSize {
            return pageStorage.loadDocumentSize(pageId)
        }

        /**
         * Returns document boundary of specific page.
         * Method is blocking and has to be called on background thread.
         * */
        @WorkerThread
        fun loadBoundary(pageId: String): Array<Point>? {
            // Returns null when no boundary is stored for the page.
            return pageStorage.loadBoundary(pageId)?.toPointArray()
        }

        /**
         * Delete specific page from pageStorage.
         * Method is blocking and has to be called on background thread.
         * */
        @WorkerThread
        fun delete(pageId: String) {
            // Storage is changed first; the live repository is told afterwards, and if the
            // scenario has already been collected only storage changes.
            pageStorage.delete(pageId)
            // The weak reference keeps a Result that outlives the scenario from holding the
            // scenario in memory.
            scenarioRef.get()?.pageRepository?.let { pageRepository -> pageRepository.deletePageOnBackground(pageId) }
        }

        /**
         * Delete all pages from pageStorage.
         * Method is blocking and has to be called on background thread.
         * */
        @WorkerThread
        fun clear() {
            // Same order as delete: storage is wiped, then the live repository, if any, is reset.
            pageStorage.clear()
            scenarioRef.get()?.pageRepository?.let { pageRepository -> pageRepository.resetOnBackground() }
        }
    }

    @MainThread
    fun start() {
        // From NONE, start only records the request and capture waits for onReadyToStart; from
        // READY_TO_START, capture begins at once.
        state = when (state) {
            State.NONE -> State.CAPTURE_REQUESTED
            State.CAPTURE_REQUESTED -> state
            State.READY_TO_START -> {
                startImageCapture()
                State.IN_PROGRESS
            }
            State.IN_PROGRESS -> state
        }
    }

    @MainThread
    fun stop() {
        // A pending request is dropped (CAPTURE_REQUESTED to NONE), while running capture falls
        // back to READY_TO_START so that a later start() resumes it immediately.
        state = when (state) {
            State.NONE -> state
            State.CAPTURE_REQUESTED -> State.NONE
            State.READY_TO_START -> state
            State.IN_PROGRESS -> {
                stopImageCapture()
                State.READY_TO_START
            }
        }
    }

    @MainThread
    fun closeView() {
        // Works like stop but also reports onClose through cancelImageCapture. In NONE and
        // READY_TO_START nothing runs and no onClose is sent.
        state = when (state) {
            State.NONE -> state
            State.CAPTURE_REQUESTED -> {
                cancelImageCapture()
                State.NONE
            }
            State.READY_TO_START -> state
            State.IN_PROGRESS -> {
                cancelImageCapture()
                State.READY_TO_START
            }
        }
    }

    /**
     * Returns Result instance with pageStorage. Must be called in the main thread.
     */
    @MainThread
    fun getResult(): Result = Result(typedPageStorage, WeakReference(this), captureModeHolder.mode.ordered)

    /**
     * Sets the callback of the scenario.
     */
    @MainThread
    fun setCallback(callback: Callback?) {
        // Passing null stops every scenario notification.
        this.scenarioCallback = callback
    }

    /**
     * Disable or enable auto capture.
     * Default is enabled.
     */
    @MainThread
    fun setAutoCaptureEnabled(isEnabled: Boolean) {
        this.isAutoCaptureEnabled = isEnabled
        // Outside IN_PROGRESS the flag only takes effect at the next startImageCapture.
        if (state == State.IN_PROGRESS) applyAutoCaptureEnabled()
    }

    /**
     * Enables show preview screen after page capture.
     * Default is false.
     */
    @MainThread
    fun setShowPreviewEnabled(isShowPreviewEnabled: Boolean) {
        // Read at each captured image, so the change applies from the next capture.
        this.isShowPreviewEnabled = isShowPreviewEnabled
    }

    /**
     * The presenter is initialized before the scope opens, and the visibility listener is set
     * last, after the repository has been initialized.
     */
    override fun onCameraReady() {
        viewPresenter.initialize(dependencies)
        openScope()
        dependencies.screenNavigator.listener = screenVisibilityListener
    }

    /**
     * Tears down in reverse of onCameraReady: the listener goes first so no visibility event
     * reaches a closed scope.
     */
    override fun onCameraStop() {
        dependencies.screenNavigator.listener = null
        closeScope()
        viewPresenter.release()
    }

    internal override fun setCameraReady(dependencies: Dependencies) {
        // The inner scenario receives the dependencies before the base class handles them, and on
        // stop it is released after the base class.
        imageCaptureScenario.setCameraReady(dependencies)
        super.setCameraReady(dependencies)
    }

    internal override fun setCameraStop() {
        super.setCameraStop()
        imageCaptureScenario.setCameraStop()
    }

    /**
     * Frames arriving outside IN_PROGRESS are dropped. With preview on, the frame goes to
     * PreviewImageCropFragment; otherwise it is saved directly.
     */
    fun onImageCaptured(result: ImageCaptureScenario.Result) {
        if (state != State.IN_PROGRESS) return
        if (isShowPreviewEnabled) {
            openCropPreviewScreen(result)
        } else {
            savePage(result)
        }
    }

    /**
     * Capture stops and the session limit resets to Free before onFinished is delivered with the
     * current result.
     */
    private fun onScenarioUserDone() {
        stop()
        resetMode()
        scenarioCallback?.onFinished(getResult())
    }

    private fun onScenarioUserClose() {
        closeView()
    }

    /**
     * Removing the listener first keeps later repository updates from re-entering during this
     * visible period.
     */
    private fun onPagesUpdated(pages: List<Page>) {
        pageRepository.removeListener(pagesListener)
        // On the first update only, the page viewer replaces capture in two cases. With a Free
        // session limit and Fixed(3), three stored pages open the viewer with no start page; a
        // known startAsEditorPageId opens the viewer on that page.
        if (!isPageViewerOnStartHandled) {
            isPageViewerOnStartHandled = true
            val startAsEditorPageId = captureModeHolder.startAsEditorPageId
            if (shouldShowPageViewerOnScreenStart(pages.size)) {
                openPageViewer(startPageId = null)
                return
            } else if (startAsEditorPageId != null) {
                if (pages.any { page -> page.pageId == startAsEditorPageId }) {
                    openPageViewer(startAsEditorPageId)
                    return
                } else {
                    Logger.publicInfo(LOG_TAG, "Wrong start as editor page id $startAsEditorPageId")
                    // An unknown page id is logged and cleared, so capture proceeds normally.
                    captureModeHolder.startAsEditorPageId = null
                }
            }
        }
        // Reached only when capture should run; the early returns above leave the state untouched.
        capturePageInfo = createCapturePageInfo(captureModeHolder.mode, pages)
        onReadyToStart()
        viewPresenter.updatePageViewerState(pages.size)
    }

    private fun onReadyToStart() {
        // NONE waits for an explicit start(); CAPTURE_REQUESTED starts capture now. Repeated calls
        // are only logged.
        state = when (state) {
            State.NONE -> State.READY_TO_START
            State.CAPTURE_REQUESTED -> {
                startImageCapture()
                State.IN_PROGRESS
            }
            State.READY_TO_START,
            State.IN_PROGRESS -> {
                Logger.w(LOG_TAG, "onReadyToStart call when state is $state")
                state
            }
        }
    }

    private fun onCameraScreenVisible() {
        viewPresenter.onScreenVisible()
        dependencies.camera.resume()
        // Adding the listener lets onPagesUpdated run again after returning to the camera screen.
        pageRepository.addListener(pagesListener)
    }

    private fun onCameraScreenOverlapped() {
        // The state is changed before the listener and camera are detached.
        changeStateOnCameraOverlapped()
        pageRepository.removeListener(pagesListener)
        dependencies.camera.pause()
        viewPresenter.onScreenOverlapped()
    }

    private fun changeStateOnCameraOverlapped() {
        // Running capture becomes CAPTURE_REQUESTED so that the next onReadyToStart restarts it;
        // READY_TO_START becomes NONE, which needs start() again after onReadyToStart.
        state = when (state) {
            State.NONE -> state
            State.CAPTURE_REQUESTED -> state
            State.READY_TO_START -> State.NONE
            State.IN_PROGRESS -> {
                stopImageCapture()
                State.CAPTURE_REQUESTED
            }
        }
    }

    private fun onImageCroppedBeforeSaved(image: Bitmap) {
        viewPresenter.showPreviewAnimation(image)
    }

    /**
     * The state stays IN_PROGRESS through the save. The saved id becomes the editor start page, so
     * the viewer, if shown, opens on that page.
     */
    private fun onPageSaved(pageId: String, pages: List<Page>) {
        viewPresenter.showProgressView(false)
        val pageCount = pages.size
        viewPresenter.updatePageViewerState(pageCount)
        captureModeHolder.startAsEditorPageId = pageId
        if (onPageSavedLogic.shouldShowPageViewerAfterSave(pageCount)) {
            openPageViewer(pageId)
        } else {
            // Otherwise the next page's index is derived from the updated list and capture
            // resumes.
            capturePageInfo = createCapturePageInfo(captureModeHolder.mode, pages)
            startImageCapture()
        }
    }

    private fun openCropPreviewScreen(result: ImageCaptureScenario.Result) {
        val screenNavigator = dependencies.screenNavigator
        // The preview is added on top of the camera screen, not replacing it, and can be popped
        // with back.
        val previewCropFragment = PreviewImageCropFragment.newInstanceForImage(result.bitmap, result.documentBoundary?.toDocumentBoundary(), capturePageInfo)
        screenNavigator.fragmentManager.beginTransaction()
                .add(screenNavigator.getContainerId(), previewCropFragment)
                .addToBackStack(null)
                .commit()
    }

    private fun openPageViewer(startPageId: String?) {
        val screenNavigator = dependencies.screenNavigator
        // Replaces the camera screen on the back stack; a null startPageId is passed through to
        // the fragment.
        val pageViewerFragment = PageViewerFragment.newInstance(startPageId)
        screenNavigator.fragmentManager.beginTransaction()
                .replace(screenNavigator.getContainerId(), pageViewerFragment)
                .addToBackStack(null)
                .commit()
    }

    private fun savePage(result: ImageCaptureScenario.Result) {
        // Capture is stopped before saving so no second frame is delivered while this page is
        // written.
        stopImageCapture()
        viewPresenter.showProgressView(true)
        pageRepository.save(capturePageInfo, result.bitmap, result.documentBoundary?.toDocumentBoundary(), WeakReference(pageSavedCallback))
    }

    private fun shouldShowPageViewerOnScreenStart(pageCount: Int): Boolean {
        // Uses the name as it stands: it is true when the session limit is Free, and the viewer is
        // chosen only if the page count also reaches the capture limit.
        val isSingleSessionRequired = captureModeHolder.mode.sessionLimit == SessionLimit.Free
        val captureLimit = captureModeHolder.mode.captureLimit
        return isSingleSessionRequired && captureLimit.isCaptureLimitReached(pageCount)
    }

    private fun startImageCapture() {
        // The caller's settings are applied before the callback and auto or manual capture are
        // switched on.
        configureImageCaptureScenario()
        imageCaptureScenario.setCallback(imageCaptureScenarioCallback)
        applyAutoCaptureEnabled()
        imageCaptureScenario.setManualCaptureEnabled(true)
    }

    private fun stopImageCapture() {
        // The callback is detached first so a result still in flight does not reach
        // onImageCaptured.
        imageCaptureScenario.setCallback(null)
        imageCaptureScenario.stop()
        imageCaptureScenario.setManualCaptureEnabled(false)
    }

    private fun applyAutoCaptureEnabled() {
        // With auto capture off, the inner scenario is stopped and the presenter shows the manual
        // tip for the current page index; startImageCapture enables the manual button afterwards.
        if (isAutoCaptureEnabled) {
            imageCaptureScenario.start()
        } else {
            imageCaptureScenario.stop()
            viewPresenter.onManualCaptureEnabled(pageSettingsHolder.uiSettings, capturePageInfo.captureIndex)
        }
    }

    private fun cancelImageCapture() {
        // onClose receives a result built over the pages already stored.
        stopImageCapture()
        scenarioCallback?.onClose(getResult())
    }

    private fun resetMode() {
        // Only sessionLimit changes; captureLimit and ordered are kept from the current mode.
        captureModeHolder.let { captureModeHolder ->
            captureModeHolder.mode = captureModeHolder.mode.copy(sessionLimit = SessionLimit.Free)
        }
    }

    private fun configureImageCaptureScenario() {
        // The caller's hook runs first, so the documentSize read afterwards reflects its settings.
        // Without UISettings, tip settings are cleared to null.
        val capturePageIndex = capturePageInfo.captureIndex
        pageSettingsHolder.captureSettings?.onConfigureImageCaptureSettings(imageCaptureScenario, capturePageIndex)
        capturePageInfo.documentSize = imageCaptureScenario.documentSize
        val uiSettings = pageSettingsHolder.uiSettings
        if (uiSettings != null) {
            val settings = MultiPageImageCaptureTipSettings(capturePageIndex, uiSettings,
                    dependencies.uiSettings.xmlUISettings)
            imageCaptureScenario.setTipSettings(settings)
        } else {
            imageCaptureScenario.setTipSettings(null)
        }
    }

    private fun createInitCaptureMode(requiredPageCount: Int, uiSettings: UISettings?): CaptureMode {
        // Examples: 0 gives NoLimit and ordered false; 5 with UISettings gives Fixed(5) and
        // ordered true; 5 without UISettings gives Fixed(5) and ordered false.
        val captureLimit = if (requiredPageCount == 0) CaptureLimit.NoLimit else CaptureLimit.Fixed(requiredPageCount)
        val isInitNewSessionEveryPageEnabled = uiSettings != null && captureLimit is CaptureLimit.Fixed
        return CaptureMode(
                captureLimit = captureLimit,
                sessionLimit = SessionLimit.Free,
                ordered = isInitNewSessionEveryPageEnabled
        )
    }

    /**
     * The loader and repository are initialized before they are published, so fragments resolving
     * them from the scope get ready instances.
     */
    private fun openScope() {
        serviceLocator.openScope(SCENARIO_SCOPE)
        imageLoader.initialize()
        serviceLocator.addDependency(ImageLoader::class.java, imageLoader, SCENARIO_SCOPE)
        pageRepository.initialize()
        serviceLocator.addDependency(PageRepository::class.java, pageRepository, SCENARIO_SCOPE)
        serviceLocator.addDependency(CaptureModeHolder::class.java, captureModeHolder, SCENARIO_SCOPE)
        serviceLocator.addDependency(PageViewerActions::class.java, pageViewerActions, SCENARIO_SCOPE)
        serviceLocator.addDependency(PageSettingsHolder::class.java, pageSettingsHolder, SCENARIO_SCOPE)
    }

    /**
     * The repository and loader are released and the page listener removed before the scope
     * holding them is closed.
     */
    private fun closeScope() {
        pageRepository.release()
        pageRepository.removeListener(pagesListener)
        imageLoader.release()
        serviceLocator.closeScope(SCENARIO_SCOPE)
    }

    /**
     * NONE means idle with no request; CAPTURE_REQUESTED means waiting for pages; READY_TO_START
     * means pages are loaded but start() is needed; IN_PROGRESS means capture has been started.
     */
    private enum class State {
        NONE,
        CAPTURE_REQUESTED,
        READY_TO_START,
        IN_PROGRESS,
    }

    companion object {

        private const val LOG_TAG = "MultiPageImageCaptureScenario"
        /**
         * The scope name shared by openScope, closeScope and every addDependency call.
         */
        private const val SCENARIO_SCOPE = "multi page scope"

        init {
            // Runs once when the class is initialized, before any instance is built.
            KotlinDependencyAssert.assertKotlinDependency()
        }
    }
}
