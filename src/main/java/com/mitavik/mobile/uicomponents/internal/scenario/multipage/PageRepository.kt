/*
 * Keeps an in-memory list of captured document pages in step with a page store, and runs all
 * storage and bitmap work on background threads. Public main-thread methods only package a request
 * and pass it to the task scheduler. The matching *OnBackground method then changes `pages` under
 * `lock` and schedules an *OnMain method, which notifies listeners or weakly held callbacks. Pages
 * are ordered either by caller-supplied capture indices or by a persisted per-page order counter.
 * `initialize` must run before any work is scheduled, and `release` ends it.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.multipage

import android.graphics.Bitmap
import androidx.annotation.GuardedBy
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.mitavik.mobile.uicomponents.internal.scenario.common.DocumentBoundaryData
import com.mitavik.mobile.uicomponents.internal.scenario.common.DocumentBoundaryRotation
import com.mitavik.mobile.uicomponents.internal.scenario.common.ImageEditor
import com.mitavik.mobile.uicomponents.internal.scenario.common.toFullDocumentBoundary
import com.mitavik.mobile.uicomponents.internal.ui.immutableSize
import com.mitavik.mobile.uicomponents.internal.utils.ImmutablePoint
import com.mitavik.mobile.uicomponents.internal.utils.Logger
import com.mitavik.mobile.uicomponents.scenario.ImageCaptureScenario
import java.lang.ref.WeakReference
import java.util.LinkedHashSet
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * `isOrdered` only selects the ordering policy: true means capture indices are stored per page,
 * false means an increasing order number is stored and indices become list positions.
 */
internal class PageRepository constructor(
    private val pageStorage: TypedPageStorage,
    private val imageLoader: ImageLoader,
    private val imageEditor: ImageEditor,
    isOrdered: Boolean
) {
    /**
     * The scheduler receives this class's background and main-thread handlers as function
     * references. Every schedule* call below hands work to it rather than running it inline.
     */
    private val taskScheduler = PageRepositoryTaskScheduler(
        ::savePageOnBackground,
        ::initializePagesListOnBackground,
        ::clearPagesOnBackground,
        ::rotatePageClockwiseOnBackground,
        ::deletePageFromPageStorageOnBackground,
        ::cropPageOnBackground,
        ::loadPagesOnBackground,
        ::sendPagesFirstTimeToListenersOnBackground,
        ::onImageSavedOnMain,
        ::onPagesUpdatedOnMain,
        ::onSavePageCroppedOnMain,
        ::onPageCroppedOnMain,
        ::onPagesLoadedOnMain,
        ::sendPagesFirstTimeToListenersOnMain
    )
    /**
     * Guards `pages` and the PageOrder counter. Each background operation holds it for its whole
     * read-modify-write, so two operations never interleave their storage writes or list updates.
     */
    private val lock = ReentrantLock()

    /**
     * Always replaced with a fresh list, never mutated after assignment. Snapshots passed to
     * main-thread events therefore stay stable while later background work runs.
     */
    @GuardedBy("lock")
    private var pages: List<Page> = emptyList()
    /**
     * PageIndex is a singleton and is compared with `==` elsewhere. PageOrder is a fresh instance
     * carrying its own mutable counter.
     */
    private val orderPolicy: OrderPolicy = if (isOrdered) OrderPolicy.PageIndex else OrderPolicy.PageOrder()
    /**
     * Read and written only by main-thread methods, not under `lock`. LinkedHashSet ignores
     * duplicate registrations and notifies in registration order.
     */
    private val listenerSet: MutableSet<UpdateListener> = LinkedHashSet()

    /**
     * Finds the position in the current `pages` but inserts into `mutablePages`, so the caller
     * must pass an unmodified copy of `pages`. Example: indices [0,2,3] and a new index 1 give
     * position 1, producing [0,1,2,3]. Because the test is strictly greater, a page with an equal
     * index goes after the existing ones.
     */
    private fun addNewPage(newPage: Page, mutablePages: MutableList<Page>) {
        // Insert before the first page with a greater index, or append at the end
        val newPageIndex = pages.indexOfFirst { it.index > newPage.index }
        if (newPageIndex < 0 || pages.size <= newPageIndex) {
            mutablePages.add(newPage)
        } else {
            mutablePages.add(newPageIndex, newPage)
        }
    }

    /**
     * A storage failure is only logged. The in-memory list and counter are still reset, so
     * listeners see an empty list even if stored files remain.
     */
    @WorkerThread
    private fun clearPagesOnBackground() {
        lock.withLock {
            try {
                pageStorage.clear()
            } catch (e: Exception) {
                Logger.e(TAG, "Failed to clear page storage", e)
            }
            initPages()
            taskScheduler.schedulePagesUpdatedOnMain(pages)
        }
    }

    /**
     * With a boundary, the image is cropped to it. With a null boundary, the image is kept whole
     * and a boundary covering its full size is built. The cropped bitmap is sent to the callback
     * before the page is stored, so `onImageCropped` is scheduled ahead of `onPageSaved`.
     */
    private fun crop(
        documentBoundary: List<ImmutablePoint>?,
        documentSize: ImageCaptureScenario.DocumentSize,
        image: Bitmap,
        saveCallback: WeakReference<SaveCallback>
    ): Pair<List<ImmutablePoint>, Bitmap> {
        var croppedImage = image
        val boundary = if (documentBoundary != null) {
            croppedImage = imageEditor.cropBitmap(croppedImage, documentBoundary, documentSize)
            documentBoundary
        } else {
            croppedImage.immutableSize.toFullDocumentBoundary()
        }
        taskScheduler.scheduleSavePageCroppedEventOnMain(
            PageRepositoryTaskScheduler.SavePageCroppedEvent(croppedImage, saveCallback)
        )
        return Pair(boundary, croppedImage)
    }

    /**
     * Unknown page ids and missing originals return early without a pages-updated event. The crop
     * always starts from the stored original at its current rotation, not from the previously
     * cropped image. Writes go image, loader cache, boundary, then memory. An exception partway
     * through can leave stored files updated while `pages` keeps the old page.
     */
    @WorkerThread
    private fun cropPageOnBackground(cropPageInfo: PageRepositoryTaskScheduler.CropPageInfo) {
        lock.withLock {
            val page = pages.find { it.pageId == cropPageInfo.pageId } ?: return@withLock
            val boundary = cropPageInfo.documentBoundaryData.documentBoundary
            try {
                val rotatedOriginalImage = pageStorage.loadRotatedOriginalImage(cropPageInfo.pageId)
                    ?: return@withLock
                val croppedImage = imageEditor.cropBitmap(rotatedOriginalImage, boundary, page.documentSize)
                pageStorage.storeImage(cropPageInfo.pageId, croppedImage)
                imageLoader.storeSavedPage(cropPageInfo.pageId, croppedImage)
                pageStorage.storeBoundary(cropPageInfo.pageId, boundary)
                // Only the current boundary changes. The original boundary is kept so the page can
                // later be re-cropped back to its capture-time detection.
                val updatedPage = page.copy(documentBoundaryData = cropPageInfo.documentBoundaryData)
                pages = replacePage(updatedPage)
                taskScheduler.schedulePageCroppedOnMain(
                    PageRepositoryTaskScheduler.PageCroppedEvent(updatedPage, cropPageInfo.callback)
                )
            } catch (e: Exception) {
                Logger.e(TAG, "Failed to crop page ${cropPageInfo.pageId}", e)
            }
            taskScheduler.schedulePagesUpdatedOnMain(pages)
        }
    }

    /**
     * The page leaves the in-memory list even when deleting from storage fails.
     */
    @WorkerThread
    private fun deletePageFromPageStorageOnBackground(pageId: String) {
        lock.withLock {
            try {
                pageStorage.delete(pageId)
            } catch (e: Exception) {
                Logger.e(TAG, "Failed to delete image $pageId", e)
            }
            pages = deletePageInternal(pageId)
            taskScheduler.schedulePagesUpdatedOnMain(pages)
        }
    }

    /**
     * Under PageIndex, the entry is removed and the other indices are left unchanged, so gaps are
     * allowed. Under PageOrder, indices are renumbered to list positions: [a0,b1,c2] minus b gives
     * [a0,c1]. An unknown id leaves the list contents unchanged.
     */
    private fun deletePageInternal(pageId: String): List<Page> {
        if (orderPolicy == OrderPolicy.PageIndex) {
            val index = pages.indexOfFirst { it.pageId == pageId }
            if (index < 0 || pages.size <= index) {
                return pages
            } else {
                val mutablePages = pages.toMutableList()
                mutablePages.removeAt(index)
                return mutablePages
            }

        } else {
            return pages
                .filter { it.pageId != pageId }
                .mapIndexed { index, page -> page.copy(index = index) }
        }
    }

    /**
     * Writes shared state, so it must be called with `lock` held. Resetting the counter to 0 makes
     * the next saved page take order 0.
     */
    private fun initPages() {
        pages = emptyList()
        if (orderPolicy is OrderPolicy.PageOrder) {
            orderPolicy.counter = 0
        }
    }

    /**
     * Rebuilds `pages` from storage under the active policy, then publishes the result even when
     * it is empty.
     */
    @WorkerThread
    private fun initializePagesListOnBackground() {
        lock.withLock {
            when (orderPolicy) {
                is OrderPolicy.PageOrder -> loadPagesByOrder(orderPolicy)
                OrderPolicy.PageIndex -> loadPagesByIndex()
            }
            taskScheduler.schedulePagesUpdatedOnMain(pages)
        }
    }

    /**
     * In PageOrder mode `index` is the caller's list position. When it is null, the persisted
     * index is read instead. If any required metadata is missing, the throw is caught, the whole
     * page is deleted from storage, and null is returned so the page is dropped. Both boundaries
     * are paired with the same stored image size.
     */
    private fun loadPageFromStorage(pageId: String, index: Int?): Page? {
        return try {
            val pageIndex = index ?: pageStorage.loadIndex(pageId)
            ?: throw IllegalStateException("Failed to load index")
            val boundaries = pageStorage.loadBoundary(pageId)
                ?: throw IllegalStateException("Failed to load boundaries")
            val originalBoundaries = pageStorage.loadOriginalBoundary(pageId)
                ?: throw IllegalStateException("Failed to load original boundaries")
            val imageSize = pageStorage.loadSize(pageId)
                ?: throw IllegalStateException("Failed to load image size")
            val documentSize = pageStorage.loadDocumentSize(pageId)
            Page(
                pageId = pageId,
                documentBoundaryData = DocumentBoundaryData(boundaries, imageSize),
                originalDocumentBoundaryData = DocumentBoundaryData(originalBoundaries, imageSize),
                documentSize = documentSize,
                index = pageIndex
            )
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to load metadata $pageId", e)
            pageStorage.delete(pageId)
            null
        }
    }

    /**
     * Same drop-on-failure rule as above: a page without a stored order is deleted from storage
     * and skipped.
     */
    private fun loadPageOrder(pageId: String): Pair<String, Int>? {
        return try {
            val pageOrder = pageStorage.loadOrder(pageId)
                ?: throw IllegalStateException("Failed to load order")
            Pair(pageId, pageOrder)
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to load metadata $pageId", e)
            pageStorage.delete(pageId)
            null
        }
    }

    /**
     * Sorted by the persisted capture index. If listing storage fails, the result is an empty
     * list.
     */
    private fun loadPagesByIndex() {
        pages = try {
            pageStorage
                .list()
                .mapNotNull { pageId -> loadPageFromStorage(pageId, index = null) }
                .sortedBy { page -> page.index }
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to load pages list", e)
            emptyList()
        }
    }

    /**
     * Sorted by stored order. The counter is set one past the highest order so new pages sort
     * after existing ones. `index` is the position in the order-sorted list, not the stored order.
     * Example: orders 3, 7, 5 sort to 3, 5, 7, the counter becomes 8, and indices are 0, 1, 2. If
     * the middle page then fails to load, the remaining indices are 0 and 2.
     */
    private fun loadPagesByOrder(orderPolicy: OrderPolicy.PageOrder) {
        val pageIdsWithOrder = try {
            pageStorage
                .list()
                .mapNotNull { pageId -> loadPageOrder(pageId) }
                .sortedBy { pageOrder -> pageOrder.second }
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to load pages list", e)
            emptyList()
        }

        if (pageIdsWithOrder.isNotEmpty()) {
            val maxIndex = pageIdsWithOrder.last().second
            orderPolicy.counter = maxIndex + 1
        }

        pages = pageIdsWithOrder
            .mapIndexedNotNull { index, pageIdWithOrder -> loadPageFromStorage(pageIdWithOrder.first, index) }
    }

    /**
     * Looks only in the in-memory list without touching storage. An unknown id still schedules an
     * event, so the callback receives null.
     */
    @WorkerThread
    private fun loadPagesOnBackground(loadPageInfo: PageRepositoryTaskScheduler.LoadPageInfo) {
        lock.withLock {
            val pageToLoad = pages.find { it.pageId == loadPageInfo.pageId }
            val pageLoadedEvent = PageRepositoryTaskScheduler.PageLoadedEvent(
                pageToLoad,
                loadPageInfo.loadCallbackWeakReference
            )
            taskScheduler.schedulePagesLoadedOnMain(pageLoadedEvent)
        }
    }

    /**
     * Sends the same snapshot to each registered listener in registration order.
     */
    @MainThread
    private fun notifyListeners(pages: List<Page>) {
        listenerSet.forEach { listener ->
            listener.onPagesUpdated(pages)
        }
    }

    /**
     * If the callback has been garbage-collected, the event is silently dropped. The same applies
     * to the other weak-callback handlers below.
     */
    @MainThread
    private fun onImageSavedOnMain(pageSavedEvent: PageRepositoryTaskScheduler.PageSavedEvent) {
        pageSavedEvent.saveCallback.get()?.onPageSaved(pageSavedEvent.pageId, pageSavedEvent.pages)
    }

    @MainThread
    private fun onPageCroppedOnMain(pageCroppedEvent: PageRepositoryTaskScheduler.PageCroppedEvent) {
        pageCroppedEvent.callback.get()?.onPageCropped()
    }

    @MainThread
    private fun onPagesLoadedOnMain(pageLoadedEvent: PageRepositoryTaskScheduler.PageLoadedEvent) {
        pageLoadedEvent
            .loadCallbackWeakReference
            .get()?.onPageLoaded(pageLoadedEvent.page)
    }

    /**
     * Receives the snapshot captured when the event was scheduled, which may be older than the
     * current `pages`.
     */
    @MainThread
    private fun onPagesUpdatedOnMain(pages: List<Page>) {
        notifyListeners(pages)
    }

    /**
     * Delivers the cropped bitmap before the page has been written to storage.
     */
    @MainThread
    private fun onSavePageCroppedOnMain(saveCroppedEvent: PageRepositoryTaskScheduler.SavePageCroppedEvent) {
        val callback = saveCroppedEvent.callback.get()
        callback?.onImageCropped(saveCroppedEvent.croppedImage)
    }

    /**
     * An unknown id returns the same list instance, leaving `pages` unchanged.
     */
    private fun replacePage(newPage: Page): List<Page> {
        val index = pages.indexOfFirst { it.pageId == newPage.pageId }
        return if (index < 0 || pages.size <= index) {
            pages
        } else {
            pages.toMutableList().apply { set(index, newPage) }
        }
    }

    /**
     * Persists the rotated boundary straight away, before the image is regenerated.
     */
    private fun rotateBoundaryData(oldPage: Page, pageId: String): DocumentBoundaryData {
        val originBoundaryData = oldPage.documentBoundaryData
        val rotatedPageBoundaryData = DocumentBoundaryRotation.rotateClockwise(originBoundaryData)
        pageStorage.storeBoundary(pageId, rotatedPageBoundaryData.documentBoundary)
        return rotatedPageBoundaryData
    }

    /**
     * Loads the original rotated by the new absolute angle rather than rotating the last result,
     * then re-crops it with the already rotated boundary. The intermediate original is recycled
     * once cropping is done. If no original is stored, images are left as they were. `useApi`
     * gives the crop a single shared api instance.
     */
    private fun rotateImages(
        pageId: String,
        angle: Int,
        rotatedPageBoundaryData: DocumentBoundaryData
    ) {
        imageEditor.useApi { api ->
            pageStorage.loadRotatedOriginalImage(pageId, angle)?.let { rotatedOriginalImage ->
                val documentSize = pageStorage.loadDocumentSize(pageId)
                val croppedImage = imageEditor.cropBitmap(
                    original = rotatedOriginalImage,
                    documentBoundary = rotatedPageBoundaryData.documentBoundary,
                    documentSize = documentSize,
                    coreApi = api
                )
                rotatedOriginalImage.recycle()
                pageStorage.storeImage(pageId, croppedImage)
                imageLoader.storeSavedPage(pageId, croppedImage)
            }
        }
    }

    private fun rotateOriginalBoundaryData(oldPage: Page, pageId: String): DocumentBoundaryData {
        val originalBoundaryData = oldPage.originalDocumentBoundaryData
        val rotatedOriginalBoundaryData = DocumentBoundaryRotation.rotateClockwise(originalBoundaryData)
        pageStorage.storeOriginalBoundary(pageId, rotatedOriginalBoundaryData.documentBoundary)
        return rotatedOriginalBoundaryData
    }

    /**
     * The angle accumulates modulo 360, so 270 becomes 0, and a missing stored angle counts as 0.
     * Writes go boundary, original boundary, images, angle, size, then memory. An exception midway
     * leaves the earlier writes on disk while `pages` keeps the old page, and listeners are
     * updated either way.
     */
    @WorkerThread
    private fun rotatePageClockwiseOnBackground(pageId: String) {
        lock.withLock {
            val oldPage = pages.find { it.pageId == pageId } ?: return@withLock
            try {
                val originRotationAngle = pageStorage.loadRotationAngle(pageId) ?: 0
                val rotationAngle = (originRotationAngle + 90) % 360
                val rotatedPageBoundaryData = rotateBoundaryData(oldPage, pageId)
                val rotatedOriginalBoundaryData = rotateOriginalBoundaryData(oldPage, pageId)
                rotateImages(pageId, rotationAngle, rotatedPageBoundaryData)
                pageStorage.storeRotationAngle(pageId, rotationAngle)
                // The stored size comes from the rotated boundary data, so it describes the image
                // at its new orientation.
                pageStorage.storeSize(pageId, rotatedPageBoundaryData.size)
                pages = replacePage(
                    oldPage.copy(
                        documentBoundaryData = rotatedPageBoundaryData,
                        originalDocumentBoundaryData = rotatedOriginalBoundaryData
                    )
                )
            } catch (e: Exception) {
                Logger.e(TAG, "Failed to rotate page $pageId", e)
            }
            taskScheduler.schedulePagesUpdatedOnMain(pages)
        }
    }

    /**
     * A retake reuses its page id and skips the index/order writes, so it keeps its place. A new
     * page gets an id from storage. The uncropped input is stored as the original, and the
     * rotation angle is reset to 0 even for retakes.
     */
    private fun saveInternal(
        savePageInfo: PageRepositoryTaskScheduler.SavePageInfo,
        boundary: List<ImmutablePoint>,
        image: Bitmap
    ) {
        val pageId = savePageInfo.retakePageId ?: pageStorage.create()
        val resultBitmap = savePageInfo.image
        pageStorage.storeOriginalImage(pageId, resultBitmap)
        pageStorage.storeRotationAngle(pageId, 0)

        if (savePageInfo.retakePageId == null) {
            when (orderPolicy) {
                OrderPolicy.PageIndex -> pageStorage.storeIndex(pageId, savePageInfo.index)
                is OrderPolicy.PageOrder -> {
                    // Post-increment: the current value is used and then advanced, so a counter of
                    // 4 stores order 4 and leaves the counter at 5.
                    val order = orderPolicy.let {
                        it.counter.also { _ -> it.counter += 1 }
                    }
                    pageStorage.storeOrder(pageId, order)
                }
            }
        }
        // Taken from the uncropped bitmap, so the boundary coordinates refer to the original
        // image.
        val imageSize = resultBitmap.immutableSize
        pageStorage.storeSize(pageId, imageSize)
        pageStorage.storeDocumentSize(pageId, savePageInfo.documentSize)
        pageStorage.storeImage(pageId, image)
        imageLoader.storeSavedPage(pageId, image)
        pageStorage.storeBoundary(pageId, boundary)
        pageStorage.storeOriginalBoundary(pageId, boundary)
        val documentBoundaryData = DocumentBoundaryData(boundary, imageSize)
        // `index` is the caller's capture index in both policies, unlike loading in PageOrder
        // mode, where index becomes the list position.
        val page = Page(
            pageId = pageId,
            documentBoundaryData = documentBoundaryData,
            originalDocumentBoundaryData = documentBoundaryData,
            documentSize = savePageInfo.documentSize,
            index = savePageInfo.index
        )
        pages = savePage(page)
        val saveCallback = savePageInfo.saveCallback
        taskScheduler.schedulePageSavedEventOnMain(
            PageRepositoryTaskScheduler.PageSavedEvent(pageId, pages, saveCallback)
        )
    }

    /**
     * A retake replaces its page in place. A new page is inserted by index through `addNewPage`,
     * which receives the copy made here.
     */
    private fun savePage(page: Page): List<Page> {
        val mutablePages = pages.toMutableList()
        val index = pages.indexOfFirst { it.pageId == page.pageId }
        if (index < 0 || pages.size <= index) {
            addNewPage(page, mutablePages)
        } else {
            mutablePages[index] = page
        }
        return mutablePages
    }

    /**
     * Failures are logged, and listeners still receive the current list even when nothing was
     * saved.
     */
    @WorkerThread
    private fun savePageOnBackground(savePageInfo: PageRepositoryTaskScheduler.SavePageInfo) {
        lock.withLock {
            try {
                val (boundary, croppedImage) = crop(
                    savePageInfo.boundary,
                    savePageInfo.documentSize,
                    savePageInfo.image,
                    savePageInfo.saveCallback
                )
                saveInternal(savePageInfo, boundary, croppedImage)
            } catch (e: Exception) {
                Logger.e(TAG, "Failed to save image $savePageInfo", e)
            }
            taskScheduler.schedulePagesUpdatedOnMain(pages)
        }
    }

    /**
     * Takes the snapshot under `lock` so the first delivery reflects a consistent list.
     */
    @WorkerThread
    private fun sendPagesFirstTimeToListenersOnBackground(sendPagesFirstTimeInfo: PageRepositoryTaskScheduler.SendPagesFirstTimeInfo) {
        lock.withLock {
            val sendPagesFirstTimeEvent = PageRepositoryTaskScheduler.SendPagesFirstTimeEvent(pages, sendPagesFirstTimeInfo.listenerWeakRef)
            taskScheduler.scheduleSendPagesFirstTimeToListenersOnMain(sendPagesFirstTimeEvent)
        }
    }

    /**
     * Delivers only if the listener is still alive and still registered, so one removed before
     * delivery gets nothing.
     */
    @MainThread
    private fun sendPagesFirstTimeToListenersOnMain(sendPagesFirstTimeEvent: PageRepositoryTaskScheduler.SendPagesFirstTimeEvent) {
        val listener = sendPagesFirstTimeEvent.listenerWeakRef.get()
        if (listener != null && listenerSet.contains(listener)) {
            listener.onPagesUpdated(sendPagesFirstTimeEvent.pages)
        }
    }


    /**
     * Registered immediately so it receives later updates. The initial snapshot is read on a
     * background thread and returned through the main thread.
     */
    @MainThread
    fun addListener(listener: UpdateListener) {
        listenerSet.add(listener)
        val info = PageRepositoryTaskScheduler.SendPagesFirstTimeInfo(WeakReference(listener))
        taskScheduler.scheduleSendPagesFirstTimeToListenersOnBackground(info)
    }

    @MainThread
    fun clear() {
        taskScheduler.scheduleClearPagesOnBackground()
    }

    @MainThread
    fun cropPage(pageId: String, documentBoundaryData: DocumentBoundaryData, callbackWeakRef: WeakReference<PageCroppedCallback>) {
        val cropPageInfo = PageRepositoryTaskScheduler.CropPageInfo(pageId, documentBoundaryData, callbackWeakRef)
        taskScheduler.scheduleCropPageOnBackground(cropPageInfo)
    }

    @MainThread
    fun deletePage(pageId: String) {
        taskScheduler.scheduleDeletePageOnBackground(pageId)
    }

    /**
     * Runs directly on the caller's worker thread rather than through the scheduler. It removes
     * the page from memory only and leaves storage untouched, unlike `deletePage`.
     */
    @WorkerThread
    fun deletePageOnBackground(pageId: String) {
        lock.withLock {
            pages = deletePageInternal(pageId)
            taskScheduler.schedulePagesUpdatedOnMain(pages)
        }
    }

    /**
     * The scheduler must be initialized before the initial load is queued on it.
     */
    @MainThread
    fun initialize() {
        taskScheduler.initialize()
        taskScheduler.scheduleInitializePageListOnBackground()
    }

    @MainThread
    fun loadPage(pageId: String, callbackWeakRef: WeakReference<LoadPageCallback>) {
        val loadPageInfo = PageRepositoryTaskScheduler.LoadPageInfo(pageId, callbackWeakRef)
        taskScheduler.scheduleLoadPageOnBackground(loadPageInfo)
    }


    @MainThread
    fun release() {
        taskScheduler.release()
    }

    @MainThread
    fun removeListener(listener: UpdateListener) {
        listenerSet.remove(listener)
    }

    /**
     * Runs on the caller's thread and empties memory and the counter but not storage. A later
     * `initialize` would reload the stored pages.
     */
    @WorkerThread
    fun resetOnBackground() {
        lock.withLock {
            initPages()
            taskScheduler.schedulePagesUpdatedOnMain(pages)
        }
    }

    @MainThread
    fun rotatePageClockwise(pageId: String) {
        taskScheduler.scheduleRotatePageClockwiseOnBackground(pageId)
    }

    /**
     * A non-null `capturePageInfo.pageId` marks a retake of an existing page. Null creates a new
     * page.
     */
    @MainThread
    fun save(
        capturePageInfo: CapturePageInfo,
        image: Bitmap,
        boundary: List<ImmutablePoint>?,
        saveCallback: WeakReference<SaveCallback>
    ) {
        val savePageInfo = PageRepositoryTaskScheduler.SavePageInfo(
            retakePageId = capturePageInfo.pageId,
            index = capturePageInfo.captureIndex,
            image = image,
            boundary = boundary,
            documentSize = capturePageInfo.documentSize,
            saveCallback = saveCallback
        )
        taskScheduler.scheduleSaveOnBackground(savePageInfo)
    }

    interface UpdateListener {
        @MainThread
        fun onPagesUpdated(pages: List<Page>)
    }

    internal interface SaveCallback {
        @MainThread
        fun onPageSaved(pageId: String, pages: List<Page>)

        @MainThread
        fun onImageCropped(image: Bitmap)
    }

    /**
     * Invoked from `onPageCroppedOnMain`, so it runs on the main thread.
     */
    internal interface PageCroppedCallback {
        fun onPageCropped()
    }

    interface LoadPageCallback {
        @MainThread
        fun onPageLoaded(page: Page?)
    }

    /**
     * PageIndex keeps caller indices. PageOrder assigns increasing order numbers from `counter`,
     * which is guarded by `lock`.
     */
    sealed class OrderPolicy {
        object PageIndex : OrderPolicy()
        class PageOrder : OrderPolicy() {
            var counter: Int = 0
        }
    }

    companion object {
        private const val TAG = "PageRepository"
    }
}
