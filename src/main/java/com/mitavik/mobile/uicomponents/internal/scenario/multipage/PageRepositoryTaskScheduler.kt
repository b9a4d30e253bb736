/*
 * Runs page repository work on one dedicated background HandlerThread and delivers the resulting
 * events on the main looper. Each schedule method puts its argument into a pooled Message tagged
 * with a what code and posts it to one of two handlers. The handler callback switches on that
 * code, casts obj back to the expected type and invokes the matching lambda given to the
 * constructor. Messages on each handler run one at a time in posting order. initialize() must be
 * called before scheduling: until then, and after release(), the handlers are null and schedule
 * calls send nothing.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.multipage

import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

import com.mitavik.mobile.uicomponents.internal.scenario.common.DocumentBoundaryData
import com.mitavik.mobile.uicomponents.internal.utils.ImmutablePoint
import com.mitavik.mobile.uicomponents.scenario.ImageCaptureScenario

import java.lang.ref.WeakReference

/**
 * This class encapsulates safe scheduling tasks on background and main threads.
 * Every scheduled task will be executed in order of arriving.
 * Executions from main thread are safe and executions from background thread are safe as well.
 */
internal class PageRepositoryTaskScheduler(
    private val savePageOnBackground: (SavePageInfo) -> Unit,
    private val initializePagesListOnBackground: () -> Unit,
    private val clearPagesOnBackground: () -> Unit,
    private val rotatePageOnBackground: (String) -> Unit,
    private val deletePageOnBackground: (String) -> Unit,
    private val cropPageOnBackground: (CropPageInfo) -> Unit,
    private val loadPagesOnBackground: (LoadPageInfo) -> Unit,
    private val sendPagesFirstTimeToListenersOnBackground: (SendPagesFirstTimeInfo) -> Unit,

    private val onImageSavedOnMain: (PageSavedEvent) -> Unit,
    private val onPagesUpdatedOnMain: (List<Page>) -> Unit,
    private val onSavePageCroppedOnMain: (SavePageCroppedEvent) -> Unit,
    private val onPageCroppedOnMain: (PageCroppedEvent) -> Unit,
    private val onPagesLoadedOnMain: (PageLoadedEvent) -> Unit,
    private val sendPagesFirstTimeToListenersOnMain: (SendPagesFirstTimeEvent) -> Unit
){
    /**
     * Volatile so a handler set or cleared by initialize or release on one thread is seen by
     * background-thread callers of the OnMain schedule methods.
     */
    @Volatile private var mainHandler: Handler? = null
    private var handlerThread: HandlerThread? = null
    /**
     * Bound to the looper of handlerThread; while it is null every OnBackground schedule call is a
     * no-op.
     */
    private var backgroundHandler: Handler? = null

    /**
     * The thread is started before backgroundHandler is built, because a HandlerThread has a
     * looper only after start().
     */
    fun initialize() {
        val pageStorageThread = HandlerThread("page storage thread")
        pageStorageThread.start()

        val mainLooper = Looper.getMainLooper()
        // Both callbacks return true from their dispatch methods, so the Handler treats each
        // message as handled and does not fall through to handleMessage.
        mainHandler = Handler(mainLooper, Handler.Callback { message ->
            handleMessageOnMainThread(message)
        })
        backgroundHandler = Handler(pageStorageThread.looper, Handler.Callback { message ->
            handleMessageBackground(message)
        })
        handlerThread = pageStorageThread
    }

    /**
     * The handlers are cleared first so new schedule calls stop sending. quitSafely then lets
     * every message already queued without delay on the background thread finish before its looper
     * stops.
     */
    fun release() {
        mainHandler = null
        backgroundHandler = null
        handlerThread?.quitSafely()
        handlerThread = null
    }

    fun scheduleInitializePageListOnBackground() {
        // Message.obtain reuses a message from the global pool; the what code alone picks the
        // branch in handleMessageBackground.
        val message = Message.obtain()
        message.what = INITIALIZE_PAGES_LIST_MESSAGE_WHAT
        backgroundHandler?.sendMessage(message)
    }

    fun scheduleSendPagesFirstTimeToListenersOnBackground(info: SendPagesFirstTimeInfo) {
        val message = Message.obtain()
        message.what = SEND_PAGES_FIRST_TIME_TO_LISTENERS_MESSAGE_WHAT
        // The info object travels as obj and is cast back to SendPagesFirstTimeInfo on the page
        // storage thread.
        message.obj = info
        backgroundHandler?.sendMessage(message)
    }

    /**
     * Queued on the main looper, so the event reaches onSavePageCroppedOnMain after any main
     * events posted before it.
     */
    fun scheduleSavePageCroppedEventOnMain(savePageCroppedEvent: SavePageCroppedEvent) {
        val message = Message.obtain()
        message.what = SAVE_PAGE_CROPPED_EVENT_MESSAGE_WHAT
        message.obj = savePageCroppedEvent
        mainHandler?.sendMessage(message)
    }

    fun scheduleLoadPageOnBackground(info: LoadPageInfo) {
        val message = Message.obtain()
        message.what = LOAD_PAGE_MESSAGE_WHAT
        message.obj = info
        backgroundHandler?.sendMessage(message)
    }

    fun scheduleCropPageOnBackground(info: CropPageInfo) {
        val message = Message.obtain()
        message.what = CROP_PAGE_MESSAGE_WHAT
        message.obj = info
        backgroundHandler?.sendMessage(message)
    }

    fun scheduleRotatePageClockwiseOnBackground(pageId: String) {
        val message = Message.obtain()
        message.what = ROTATE_PAGE_MESSAGE_WHAT
        // The page id is sent as a bare String and cast back to String in handleMessageBackground.
        message.obj = pageId
        backgroundHandler?.sendMessage(message)
    }

    fun scheduleDeletePageOnBackground(pageId: String) {
        val message = Message.obtain()
        message.what = DELETE_PAGE_MESSAGE_WHAT
        message.obj = pageId
        backgroundHandler?.sendMessage(message)
    }

    /**
     * No obj is set; the clear branch reads only the what code.
     */
    fun scheduleClearPagesOnBackground() {
        val message = Message.obtain()
        message.what = CLEAR_PAGES_MESSAGE_WHAT
        backgroundHandler?.sendMessage(message)
    }

    /**
     * A save queued after a delete or crop runs after that work, since the page storage thread
     * takes messages in order.
     */
    fun scheduleSaveOnBackground(info: SavePageInfo) {
        val message = Message.obtain()
        message.what = SAVE_PAGE_MESSAGE_WHAT
        message.obj = info
        backgroundHandler?.sendMessage(message)
    }

    fun schedulePageCroppedOnMain(event: PageCroppedEvent) {
        val message = Message.obtain()
        message.what = PAGE_CROPPED_EVENT_MESSAGE_WHAT
        message.obj = event
        mainHandler?.sendMessage(message)
    }

    fun schedulePagesLoadedOnMain(event: PageLoadedEvent) {
        val message = Message.obtain()
        message.what = PAGES_LOADED_EVENT_MESSAGE_WHAT
        message.obj = event
        mainHandler?.sendMessage(message)
    }

    /**
     * The list reference itself is posted; no copy is made here.
     */
    fun schedulePagesUpdatedOnMain(pages: List<Page>) {
        val message = Message.obtain()
        message.what = PAGES_UPDATED_EVENT_MESSAGE_WHAT
        message.obj = pages
        mainHandler?.sendMessage(message)
    }

    fun schedulePageSavedEventOnMain(pageSavedEvent: PageSavedEvent) {
        val message = Message.obtain()
        message.what = PAGE_SAVED_EVENT_MESSAGE_WHAT
        message.obj = pageSavedEvent
        mainHandler?.sendMessage(message)
    }

    fun scheduleSendPagesFirstTimeToListenersOnMain(event: SendPagesFirstTimeEvent) {
        val message = Message.obtain()
        message.what = SEND_PAGES_FIRST_TIME_TO_LISTENERS_EVENT_MESSAGE_WHAT
        message.obj = event
        mainHandler?.sendMessage(message)
    }

    /**
     * Runs on the page storage thread. An obj of the wrong type raises ClassCastException at the
     * cast, and an unmatched what code throws IllegalStateException through error().
     */
    private fun handleMessageBackground(message: Message): Boolean {
        when(message.what) {
            SAVE_PAGE_MESSAGE_WHAT -> savePageOnBackground.invoke(message.obj as SavePageInfo)
            INITIALIZE_PAGES_LIST_MESSAGE_WHAT -> initializePagesListOnBackground.invoke()
            CLEAR_PAGES_MESSAGE_WHAT -> clearPagesOnBackground.invoke()
            DELETE_PAGE_MESSAGE_WHAT -> deletePageOnBackground.invoke(message.obj as String)
            ROTATE_PAGE_MESSAGE_WHAT -> rotatePageOnBackground.invoke(message.obj as String)
            CROP_PAGE_MESSAGE_WHAT -> cropPageOnBackground.invoke(message.obj as CropPageInfo)
            LOAD_PAGE_MESSAGE_WHAT -> loadPagesOnBackground.invoke(message.obj as LoadPageInfo)
            // The info object is cast back to SendPagesFirstTimeInfo before the lambda is invoked.
            SEND_PAGES_FIRST_TIME_TO_LISTENERS_MESSAGE_WHAT -> sendPagesFirstTimeToListenersOnBackground.invoke(message.obj as SendPagesFirstTimeInfo)
            else -> error("Unknown background handler what")
        }
        return true
    }

    /**
     * Runs on the main thread with the same cast and error rules as handleMessageBackground.
     */
    private fun handleMessageOnMainThread(message: Message): Boolean {
        when(message.what) {
            PAGE_SAVED_EVENT_MESSAGE_WHAT -> onImageSavedOnMain.invoke(message.obj as PageSavedEvent)
            // Only the List type is checked at runtime, because generics are erased; element types
            // are not verified.
            PAGES_UPDATED_EVENT_MESSAGE_WHAT -> onPagesUpdatedOnMain.invoke(message.obj as List<Page>)
            SAVE_PAGE_CROPPED_EVENT_MESSAGE_WHAT -> onSavePageCroppedOnMain.invoke(message.obj as SavePageCroppedEvent)
            PAGE_CROPPED_EVENT_MESSAGE_WHAT -> onPageCroppedOnMain.invoke(message.obj as PageCroppedEvent)
            PAGES_LOADED_EVENT_MESSAGE_WHAT -> onPagesLoadedOnMain.invoke(message.obj as PageLoadedEvent)
            SEND_PAGES_FIRST_TIME_TO_LISTENERS_EVENT_MESSAGE_WHAT -> sendPagesFirstTimeToListenersOnMain.invoke(message.obj as SendPagesFirstTimeEvent)
            else -> error("Unknown main handler what")
        }
        return true
    }

    /**
     * The callback is held weakly, so it can be collected while the event waits in a queue, and
     * get() may then return null.
     */
    class PageSavedEvent(
        val pageId: String,
        val pages: List<Page>,
        val saveCallback: WeakReference<PageRepository.SaveCallback>
    )

    class SavePageCroppedEvent(
        val croppedImage: Bitmap,
        val callback: WeakReference<PageRepository.SaveCallback>
    )

    class PageCroppedEvent(
        val page: Page,
        val callback: WeakReference<PageRepository.PageCroppedCallback>
    )

    /**
     * page is nullable, so the load callback can receive an event without a page.
     */
    class PageLoadedEvent(
        val page: Page?,
        val loadCallbackWeakReference: WeakReference<PageRepository.LoadPageCallback>
    )

    /**
     * The weak listener reference lets the listener be collected while this event is still queued.
     */
    class SendPagesFirstTimeEvent(val pages: List<Page>, val listenerWeakRef: WeakReference<PageRepository.UpdateListener>)

    /**
     * retakePageId and boundary are nullable; saveCallback is weak for the same reason as in the
     * event classes.
     */
    class SavePageInfo(
        val retakePageId: String?,
        val index: Int,
        val image: Bitmap,
        val boundary: List<ImmutablePoint>?,
        val documentSize: ImageCaptureScenario.DocumentSize,
        val saveCallback: WeakReference<PageRepository.SaveCallback>
    ) {

        /**
         * Prints only retakePageId and index, leaving out the bitmap and boundary, for example
         * "{retakePageId=null, index=2}".
         */
        override fun toString(): String {
            return "{retakePageId=$retakePageId, index=$index}"
        }
    }

    /**
     * Carries only the weak listener reference; the pages are added later in
     * SendPagesFirstTimeEvent.
     */
    class SendPagesFirstTimeInfo(val listenerWeakRef: WeakReference<PageRepository.UpdateListener>)

    /**
     * Pairs the page id with its new boundary data and a weak crop callback.
     */
    class CropPageInfo(val pageId: String, val documentBoundaryData: DocumentBoundaryData, val callback: WeakReference<PageRepository.PageCroppedCallback>)

    class LoadPageInfo(val pageId: String, val loadCallbackWeakReference: WeakReference<PageRepository.LoadPageCallback>)

    /**
     * Background and main codes share one numbering, so no code is used twice across the two
     * handlers.
     */
    companion object {
        /**
         * Starts at 0, so the first code handed out is 1 and no code is ever 0.
         */
        private var whatIndex = 0

        /**
         * Increments before returning, so successive calls yield 1, 2, 3 and so on.
         */
        private fun getNextWhatIndex(): Int {
            whatIndex += 1
            return whatIndex
        }

        /**
         * Codes follow declaration order during companion initialization: SAVE_PAGE is 1 and
         * PAGE_SAVED_EVENT is 2. SEND_PAGES_FIRST_TIME_TO_LISTENERS_EVENT ends at 14, and
         * reordering these lines renumbers them.
         */
        private val SAVE_PAGE_MESSAGE_WHAT = getNextWhatIndex()
        private val PAGE_SAVED_EVENT_MESSAGE_WHAT = getNextWhatIndex()
        private val INITIALIZE_PAGES_LIST_MESSAGE_WHAT = getNextWhatIndex()
        private val PAGES_UPDATED_EVENT_MESSAGE_WHAT = getNextWhatIndex()
        private val CLEAR_PAGES_MESSAGE_WHAT = getNextWhatIndex()
        private val DELETE_PAGE_MESSAGE_WHAT = getNextWhatIndex()
        private val ROTATE_PAGE_MESSAGE_WHAT = getNextWhatIndex()
        private val SAVE_PAGE_CROPPED_EVENT_MESSAGE_WHAT = getNextWhatIndex()
        private val CROP_PAGE_MESSAGE_WHAT = getNextWhatIndex()
        private val PAGE_CROPPED_EVENT_MESSAGE_WHAT = getNextWhatIndex()
        private val LOAD_PAGE_MESSAGE_WHAT = getNextWhatIndex()
        private val PAGES_LOADED_EVENT_MESSAGE_WHAT = getNextWhatIndex()
        private val SEND_PAGES_FIRST_TIME_TO_LISTENERS_MESSAGE_WHAT = getNextWhatIndex()
        private val SEND_PAGES_FIRST_TIME_TO_LISTENERS_EVENT_MESSAGE_WHAT = getNextWhatIndex()
    }
}
