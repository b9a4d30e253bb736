/*
 * Shows the pages of a multi-page capture session in a pager and turns user actions into either
 * capture-mode changes or repository calls. onStart registers with ServiceLocator, which hands the
 * dependencies to onDependenciesAvailable; onDependenciesMustBeReleased drops them again, and
 * onStop unregisters. Every repository update rebuilds pageViewModels from the current capture
 * mode, picks the selected index, and refreshes the pager, page number and buttons. Retake, add
 * and placeholder clicks set a SessionLimit on the shared CaptureModeHolder and then close the
 * view. Rotate, delete and delete-all call the repository and show progress until the next update
 * arrives.
 */
package com.mitavik.mobile.uicomponents.internal.ui.multipage

import com.mitavik.mobile.uicomponents.internal.UISettings
import com.mitavik.mobile.uicomponents.internal.di.DependencyInstances
import com.mitavik.mobile.uicomponents.internal.di.LifecycleServiceLocator
import com.mitavik.mobile.uicomponents.internal.di.ServiceLocator
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.CaptureLimit
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.CaptureMode
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.CaptureModeHolder
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.ImageLoader
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.Page
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.PageRepository
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.PageSettingsHolder
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.SessionLimit
import com.mitavik.mobile.uicomponents.internal.ui.crop.page.PageCropFragment
import com.mitavik.mobile.uicomponents.internal.ui.navigation.BackHandler
import com.mitavik.mobile.uicomponents.internal.ui.navigation.BackListener
import com.mitavik.mobile.uicomponents.internal.ui.navigation.ScreenNavigator
import com.mitavik.mobile.uicomponents.scenario.MultiPageImageCaptureScenario

/**
 * startPageId is used once by findSelectedPage and then cleared. A selectedPageIndex of NO_INDEX
 * makes the first update fall back to the session limit or to 0.
 */
internal class PageViewerPresenter(
    private val view: PageViewerView,
    private var startPageId: String?,
    private var selectedPageIndex: Int
) : LifecycleServiceLocator.Listener, PageRepository.UpdateListener, BackHandler {
    private var uiSettings: UISettings? = null
    private var pageRepository: PageRepository? = null
    private var pageSettingsHolder: PageSettingsHolder? = null
    private var actions: PageViewerActions? = null
    private var pageViewModels: Array<PageViewModel> = emptyArray()
    private var modeHolder: CaptureModeHolder? = null
    private var screenNavigator: ScreenNavigator? = null
    /**
     * Set in onPagesUpdated. It decides which of add or done is enabled under a fixed limit, and
     * whether back is consumed.
     */
    private var isCaptureLimitReached = false
    private var backListener: BackListener? = null

    companion object {
        /**
         * Sentinel meaning nothing is selected; findSelectedPage never leaves it in place.
         */
        const val NO_INDEX = -1
    }

    /**
     * Takes the title from pageSettingsHolder's settings, not from this.uiSettings. The title is
     * empty if either the holder or its settings is null.
     */
    private fun toViewModel(page: Page): PageViewModel.Captured {
        val uiSettings = pageSettingsHolder?.uiSettings
        val pageTitle = uiSettings?.getString(MultiPageImageCaptureScenario.ResourceType.PAGE_TITLE, page.index)
        return PageViewModel.Captured(page.pageId, pageTitle.orEmpty())
    }

    /**
     * Used for fixed, unordered limits. An AddPages tile is appended only while pages are below
     * the limit: 2 pages with a limit of 3 give [Captured, Captured, AddPages], while 3 pages give
     * three Captured items. The error calls cannot fire from onPagesUpdated, which returns early
     * when either setting is null.
     */
    private fun addPagesPlaceholder(
        pages: List<Page>,
        pageCount: Int
    ): Array<PageViewModel> {
        val uiSettings = uiSettings ?: error("UISettings not set")
        val xmlSettings = uiSettings.xmlUISettings ?: error("UISettings not set")

        return if (pages.size < pageCount) {
            val result = ArrayList<PageViewModel>(pages.size + 1)
            pages.mapTo(result) { toViewModel(it) }
            result.add(PageViewModel.AddPages(xmlSettings.multiPageImage.editorAddMorePages))
            result.toTypedArray()
        } else {
            val result = ArrayList<PageViewModel>(pages.size)
            pages.mapTo(result) { toViewModel(it) }
            result.toTypedArray()
        }
    }

    /**
     * Used for fixed, ordered limits. Each page goes into the slot of its own index, so page.index
     * must lie in 0 until requiredPageCount. Empty slots get a NotCaptured tip for that slot. For
     * example, a limit of 3 with pages at index 0 and 2 gives [Captured, NotCaptured, Captured].
     */
    private fun fillInPlaceholders(
        pages: List<Page>,
        requiredPageCount: Int
    ): Array<PageViewModel> {
        val placeholderList = arrayOfNulls<PageViewModel>(requiredPageCount)
        for (page in pages) {
            placeholderList[page.index] = toViewModel(page)
        }
        val uiSettings = pageSettingsHolder?.uiSettings
        for (i in 0 until requiredPageCount) {
            if (placeholderList[i] == null && uiSettings != null) {
                val pageTip = uiSettings.getString(MultiPageImageCaptureScenario.ResourceType.ADD_PAGE_TIP, i) ?: ""
                placeholderList[i] = PageViewModel.NotCaptured(pageTip)
            }
        }
        // If pageSettingsHolder has no settings, empty slots stay null and requireNoNulls throws
        // IllegalArgumentException.
        return placeholderList.requireNoNulls()
    }

    /**
     * Fixed and ordered gives one slot per required page. Fixed and unordered gives the pages plus
     * a possible add tile. Any other limit gives the captured pages only.
     */
    private fun createViewModels(
        captureLimit: CaptureLimit,
        mode: CaptureMode,
        pages: List<Page>
    ): Array<PageViewModel> {
        return if (captureLimit is CaptureLimit.Fixed) {
            if (mode.ordered) {
                fillInPlaceholders(pages, captureLimit.pageCount)
            } else {
                addPagesPlaceholder(pages, captureLimit.pageCount)
            }
        } else {
            val result = ArrayList<PageViewModel>(pages.size)
            pages.mapTo(result) { toViewModel(it) }
            result.toTypedArray()
        }
    }

    /**
     * Returns silently until the dependencies are attached.
     */
    override fun onPagesUpdated(pages: List<Page>) {
        val modeHolder = this.modeHolder ?: return
        val uiSettings = this.uiSettings ?: return
        val xmlUISettings = uiSettings.xmlUISettings ?: return
        // In unordered mode there are no placeholders, so an empty list closes the viewer. Ordered
        // mode still shows its NotCaptured slots.
        if (pages.isEmpty() && !modeHolder.mode.ordered) {
            view.close()
            return
        }
        val mode = modeHolder.mode
        val captureLimit = mode.captureLimit
        val sessionLimit = mode.sessionLimit
        pageViewModels = createViewModels(captureLimit, mode, pages)
        // Must run after pageViewModels is rebuilt, because it searches the new array.
        findSelectedPage(sessionLimit)
        // Only Captured items count. For example, a fixed limit of 3 with slots [Captured,
        // NotCaptured, Captured] gives 2, so the limit is not reached.
        val capturedCount = pageViewModels.count { it is PageViewModel.Captured }
        isCaptureLimitReached = captureLimit is CaptureLimit.Fixed && capturedCount >= captureLimit.pageCount
        view.showProgressView(false)
        view.showPages(pageViewModels, selectedPageIndex, xmlUISettings)
        showPageNumber()
        updateActionState()
    }

    /**
     * Runs the action only when the selection is in range and holds a Captured page. Placeholder
     * and add tiles are ignored.
     */
    private fun checkSelectedPage(action: (String) -> Unit) {
        val count = pageViewModels.size
        if (selectedPageIndex in 0 until count) {
            val selectedViewModel = pageViewModels[selectedPageIndex]
            if (selectedViewModel is PageViewModel.Captured) {
                action(selectedViewModel.pageId)
            }
        }
    }

    /**
     * A pending startPageId wins once and is then cleared, so later updates keep the user's
     * selection. Its lookup never yields NO_INDEX, since a missing id normalizes to 0.
     */
    private fun findSelectedPage(sessionLimit: SessionLimit) {
        val startPageId = this.startPageId
        if (startPageId != null) {
            selectedPageIndex = pageViewModels.indexOfPageIdInPageViewModels(startPageId)
            this.startPageId = null
        }
        // Reached only when no start page was given and the index is still NO_INDEX.
        if (selectedPageIndex == NO_INDEX) {
            selectedPageIndex = pageViewModels.findPage(sessionLimit)
            if (selectedPageIndex == NO_INDEX) {
                selectedPageIndex = 0
            }
        }
    }

    /**
     * Only Captured items can match. A missing id gives 0 instead of -1.
     */
    private fun Array<PageViewModel>.indexOfPageIdInPageViewModels(pageId: String): Int {
        return this.indexOfFirst { it is PageViewModel.Captured && it.pageId == pageId }.normalizeIndex()
    }

    // Falls back to the first page when the index is out of range
    private fun Int.normalizeIndex() = if (this.isInSize(pageViewModels.size)) this else 0

    private fun Int.isInSize(size: Int) = this in 0 until size

    /**
     * Free yields NO_INDEX, so the caller picks 0. The two ordered limits return their stored slot
     * index as is. RetakeUnordered looks up its page id and returns 0 if it is absent.
     */
    private fun Array<PageViewModel>.findPage(sessionLimit: SessionLimit): Int {
        return when (sessionLimit) {
            SessionLimit.Free -> NO_INDEX
            is SessionLimit.TakeOrdered -> sessionLimit.index
            is SessionLimit.RetakeUnordered -> indexOfPageIdInPageViewModels(sessionLimit.pageId)
            is SessionLimit.RetakeOrdered -> sessionLimit.index
        }
    }

    /**
     * Assigns the dependencies, resets the holder's session limit to Free on every attach, and
     * configures the view. The repository listener is added only after modeHolder and uiSettings
     * are set, so any update delivered from then on passes the early returns in onPagesUpdated.
     */
    override fun onDependenciesAvailable(dependencyInstances: DependencyInstances) {
        screenNavigator = dependencyInstances.getInstance(ScreenNavigator::class.java)
        modeHolder = dependencyInstances.getInstance(CaptureModeHolder::class.java).apply {
            mode = mode.copy(sessionLimit = SessionLimit.Free)
        }
        actions = dependencyInstances.getInstance(PageViewerActions::class.java)
        pageSettingsHolder = dependencyInstances.getInstance(PageSettingsHolder::class.java)
        pageRepository = dependencyInstances.getInstance(PageRepository::class.java)
        val imageLoader = dependencyInstances.getInstance(ImageLoader::class.java)
        view.initPagerAdapter(imageLoader)
        val uiSettings = dependencyInstances.getInstance(UISettings::class.java).also {
            applyWindowInsets(it)
        }
        this.uiSettings = uiSettings
        // The !! holds because modeHolder was assigned a few lines above.
        view.showMode(uiSettings.xmlUISettings, modeHolder!!.mode)
        pageRepository?.addListener(this)
        view.applyStringsFromXmlSettings(uiSettings.xmlUISettings)
        val backListener = dependencyInstances.getInstance(BackListener::class.java)
        // Registers this presenter as the BackHandler; onDependenciesMustBeReleased removes it.
        backListener.set(this)
        this.backListener = backListener
    }

    private fun applyWindowInsets(uiSettings: UISettings) {
        val windowInsets = uiSettings.windowInsets
        if (windowInsets != null) {
            view.applyWindowInsets(windowInsets)
        }
    }

    /**
     * The listener is removed before pageRepository is nulled, because removal needs the
     * reference. Resetting selectedPageIndex to -1 (NO_INDEX) makes the next attach choose the
     * selection again.
     */
    override fun onDependenciesMustBeReleased() {
        uiSettings = null
        pageRepository?.removeListener(this)
        pageRepository = null
        pageSettingsHolder = null
        actions = null
        selectedPageIndex = -1
        pageViewModels = emptyArray()
        modeHolder = null
        screenNavigator = null
        backListener?.remove(this)
        backListener = null
    }

    /**
     * onDependenciesAvailable reads each of these types, so any type it uses must be listed here.
     */
    fun onStart() {
        ServiceLocator.registerListener(
            this,
            setOf(
                PageRepository::class.java,
                ScreenNavigator::class.java,
                ImageLoader::class.java,
                CaptureModeHolder::class.java,
                PageViewerActions::class.java,
                PageSettingsHolder::class.java,
                BackListener::class.java,
                UISettings::class.java
            )
        )
    }

    fun onStop() {
        ServiceLocator.unregisterListener(this)
    }

    /**
     * In ordered mode the session targets the selected slot through TakeOrdered. It also clears
     * the editor start page before closing.
     */
    fun onPagePlaceholderClick() {
        modeHolder?.apply {
            mode = mode.copy(sessionLimit = createSessionLimitForPlaceholderClick(mode))
            startAsEditorPageId = null
            view.close()
        }
    }

    private fun createSessionLimitForPlaceholderClick(mode: CaptureMode) =
        if (mode.ordered)
            SessionLimit.TakeOrdered(selectedPageIndex)
        else SessionLimit.Free

    /**
     * Ordered retakes keep both the page id and the selected slot index. Unordered retakes keep
     * only the id.
     */
    private fun createSessionLimitForRetake(
        pageId: String,
        mode: CaptureMode
    ): SessionLimit =
        if (mode.ordered) {
            SessionLimit.RetakeOrdered(pageId, selectedPageIndex)
        } else SessionLimit.RetakeUnordered(pageId)

    /**
     * Acts only on a Captured page at a valid index. The page id also becomes startAsEditorPageId.
     */
    fun onRetakeClick() {
        val count = pageViewModels.size
        if (selectedPageIndex !in 0 until count) return
        (pageViewModels[selectedPageIndex] as? PageViewModel.Captured)
            ?.let {
                modeHolder?.apply {
                    val pageId = it.pageId
                    mode = mode.copy(sessionLimit = createSessionLimitForRetake(pageId, mode))
                    startAsEditorPageId = pageId
                    view.close()
                }
            }
    }

    /**
     * A Free session limit leaves capture unconstrained before the viewer closes.
     */
    fun onAddClick() {
        modeHolder?.apply {
            mode = mode.copy(sessionLimit = SessionLimit.Free)
            view.close()
        }
    }

    fun onDoneClick() {
        actions?.onDoneCallback?.invoke()
    }

    /**
     * Stores the index without a range check. Every later reader checks the range itself.
     */
    fun onPageSelected(index: Int) {
        selectedPageIndex = index
        showPageNumber()
        updateActionState()
    }

    private fun isPerPageActionsEnabled(): Boolean {
        val count = pageViewModels.size
        return selectedPageIndex.isInSize(count) && pageViewModels[selectedPageIndex] is PageViewModel.Captured
    }

    private fun isAllPageActionsEnabled(): Boolean {
        return pageViewModels.any { it is PageViewModel.Captured }
    }

    /**
     * Under a fixed limit exactly one of add or done is enabled: 2 of 3 captured enables add, and
     * 3 of 3 enables done. Other limits enable both. The all-pages action is visible when there is
     * more than one item, and placeholder or add tiles count toward that.
     */
    private fun updateActionState() {
        modeHolder?.mode?.run {
            if (captureLimit is CaptureLimit.Fixed) {
                val doneButtonEnabled = isCaptureLimitReached
                val addPageButtonEnabled = !doneButtonEnabled
                view.updateCaptureButtons(addPageButtonEnabled, doneButtonEnabled)
            } else {
                view.updateCaptureButtons(true, true)
            }
            view.updateActions(isPerPageActionsEnabled(), isAllPagesActionVisible = pageViewModels.size > 1)
        }
    }

    fun onActionsPopupMenuClick() {
        uiSettings?.xmlUISettings?.let {
            view.showActionsPopupMenu(isPerPageActionsEnabled(), isAllPageActionsEnabled(), it)
        }
    }

    fun onCropClick() {
        checkSelectedPage { pageId ->
            openCropScreen(pageId)
        }
    }

    /**
     * Replaces the navigator's container with the crop screen and adds the step to the back stack,
     * so back returns to this viewer.
     */
    private fun openCropScreen(pageId: String) {
        screenNavigator?.apply {
            fragmentManager.beginTransaction()
                .replace(getContainerId(), PageCropFragment.newInstance(pageId))
                .addToBackStack(null)
                .commit()
        }
    }

    fun onRotateClick() {
        checkSelectedPage { pageId ->
            pageRepository?.rotatePageClockwise(pageId)
            // The progress view stays up until the next onPagesUpdated hides it.
            view.showProgressView(true)
        }
    }

    fun onDeletePageClick() {
        uiSettings?.xmlUISettings?.let {
            view.showDeletePageConfirmationDialog(it)
        }
    }

    fun onDeletePageConfirmed() {
        checkSelectedPage {
            pageRepository?.deletePage(it)
            view.showProgressView(true)
        }
    }

    fun onDeleteAllClick() {
        uiSettings?.xmlUISettings?.let {
            view.showDeleteAllConfirmationDialog(it)
        }
    }

    /**
     * Sets the limit to Free, then clears the repository. If the empty list is reported back,
     * unordered mode closes the viewer and ordered mode shows all slots as NotCaptured.
     */
    fun onDeleteAllConfirmed() {
        modeHolder?.apply {
            // delete all as like 'Free mode'
            mode = mode.copy(sessionLimit = SessionLimit.Free)
            pageRepository?.clear()
            view.showProgressView(true)
        }
    }

    /**
     * The count is the fixed limit when there is one, otherwise the item count. For example, a
     * fixed limit of 5 with 2 unordered pages has 3 items (two pages plus the add tile) but shows
     * 5. The index is passed unchanged, starting from 0.
     */
    private fun showPageNumber() {
        modeHolder?.let {
            val captureLimit = it.mode.captureLimit ?: return@let
            uiSettings?.xmlUISettings?.let { xmlSettings ->
                val pageCount = if (captureLimit is CaptureLimit.Fixed) {
                    captureLimit.pageCount
                } else {
                    pageViewModels.size
                }
                view.showPageNumber(xmlSettings, selectedPageIndex, pageCount)
            }
        }
    }

    /**
     * Once the capture limit is reached, back runs the close callback and is consumed. Otherwise
     * it returns false and leaves back handling to others.
     */
    override fun backHandled(): Boolean {
        if (isCaptureLimitReached) {
            actions?.onCloseCallback?.invoke()
            return true
        }
        return false
    }
}
