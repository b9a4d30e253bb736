/*
 * Drives the page crop screen. onStart registers with the service locator for four dependencies;
 * once they arrive it applies UI settings, asks the page repository for the page and shows
 * progress. The loaded page supplies the detected boundary, its size and a full boundary, and then
 * the original bitmap is requested from the image loader. When the bitmap arrives, progress ends
 * and the page's saved boundary is shown. Comparing the shown boundary with the original and full
 * ones enables the auto and full crop buttons, and accept sends the edited boundary to the
 * repository, closing the screen on success.
 */
package com.mitavik.mobile.uicomponents.internal.ui.crop.page

import android.graphics.Bitmap
import android.graphics.Point
import android.view.WindowInsets
import com.mitavik.mobile.uicomponents.internal.UISettings
import com.mitavik.mobile.uicomponents.internal.di.DependencyInstances
import com.mitavik.mobile.uicomponents.internal.di.LifecycleServiceLocator
import com.mitavik.mobile.uicomponents.internal.di.ServiceLocator
import com.mitavik.mobile.uicomponents.internal.scenario.common.DocumentBoundaryData
import com.mitavik.mobile.uicomponents.internal.scenario.common.toFullDocumentBoundary
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.ImageLoader
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.Page
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.PageRepository
import com.mitavik.mobile.uicomponents.internal.ui.navigation.ScreenNavigator
import com.mitavik.mobile.uicomponents.internal.utils.ImmutablePoint
import com.mitavik.mobile.uicomponents.internal.utils.ImmutableSize
import com.mitavik.mobile.uicomponents.internal.utils.toImmutablePoint
import java.lang.ref.WeakReference

internal class PageCropPresenter(
        private val view: PageCropView,
        private val pageId: String
) : LifecycleServiceLocator.Listener, ImageLoader.Callback, PageRepository.PageCroppedCallback,
        PageRepository.LoadPageCallback {

    /**
     * These are compared against shownBoundary; all start empty, with size 0x0, until onPageLoaded
     * fills them.
     */
    private var fullBoundary: List<ImmutablePoint> = emptyList()
    private var originalBoundary: List<ImmutablePoint> = emptyList()
    private var shownBoundary: List<ImmutablePoint> = emptyList()
    private var size = ImmutableSize(0, 0)

    private var page: Page? = null

    private var imageLoader: ImageLoader? = null

    private var pageRepository: PageRepository? = null

    private var screenNavigator: ScreenNavigator? = null

    private fun applyUISettings(uiSettings: UISettings) {
        applyWindowInsets(uiSettings.windowInsets)
        view.applyStringsFromXmlSettings(uiSettings.xmlUISettings)
    }

    private fun applyWindowInsets(windowInsets: WindowInsets?) {
        windowInsets?.let {
            view.applyWindowInsets(it)
        }
    }

    private fun showBoundary(points: DocumentBoundaryData) {
        view.showBoundary(points)
        shownBoundary = points.documentBoundary
        updateCropButtonsEnabled()
    }

    private fun showPageBoundary() {
        page?.documentBoundaryData?.let {
            showBoundary(it)
        }
    }

    private fun updateCropButtonsEnabled() {
        // Each button is enabled only when pressing it would change the shown boundary, by list
        // equality; e.g. just after loading, if the saved boundary equals the detected one, auto
        // crop is disabled and full crop enabled.
        val isFullCropEnable = shownBoundary != fullBoundary
        val isAutoCropEnable = shownBoundary != originalBoundary
        view.setCropButtonsEnabled(isFullCropEnable, isAutoCropEnable)
    }

    fun onAcceptClick(newBoundary: List<Point>?) {
        // Nothing is sent until a page is loaded and the crop view reports edges.
        val page = page ?: return
        newBoundary ?: return
        val cropPoint = newBoundary.map { point ->
            point.toImmutablePoint()
        }
        // The edited points are paired with the size of the page's current boundary data.
        val currentCropRange = DocumentBoundaryData(cropPoint, page.documentBoundaryData.size)
        // The repository holds the presenter only weakly; onPageCropped closes the screen once
        // cropping completes.
        pageRepository?.cropPage(pageId, currentCropRange, WeakReference(this))
        view.showProgress(true)
    }

    fun onAutoCropClick() {
        showBoundary(DocumentBoundaryData(originalBoundary, size))
    }

    fun onBoundaryChange(newCropEdges: List<Point>) {
        // Only the state is updated, without view.showBoundary, because the crop view already
        // shows these edges.
        shownBoundary = ArrayList(newCropEdges.map(Point::toImmutablePoint))
        updateCropButtonsEnabled()
    }

    fun onCloseClick() {
        view.close()
    }

    override fun onDependenciesAvailable(dependencyInstances: DependencyInstances) {
        pageRepository = dependencyInstances.getInstance(PageRepository::class.java)
        screenNavigator = dependencyInstances.getInstance(ScreenNavigator::class.java)
        imageLoader = dependencyInstances.getInstance(ImageLoader::class.java)
        val uiSettings = dependencyInstances.getInstance(UISettings::class.java)
        applyUISettings(uiSettings)
        view.applyStringsFromXmlSettings(uiSettings.xmlUISettings)
        // The result arrives in onPageLoaded, or in onLoadFailed on failure.
        pageRepository?.loadPage(pageId, WeakReference(this))
        view.showProgress(true)
    }

    override fun onDependenciesMustBeReleased() {
        // After release, the ?. calls on these fields do nothing until dependencies arrive again.
        imageLoader = null
        screenNavigator = null
        pageRepository = null
    }

    fun onFullCropClick() {
        showBoundary(DocumentBoundaryData(fullBoundary, size))
    }

    override fun onLoadFailed(pageId: String) {
        // A failed load is handled like a missing page, which closes the screen.
        onPageLoaded(null)
    }

    override fun onLoaded(pageId: String, original: Bitmap) {
        view.showProgress(false)
        view.showImage(original)
        // The boundary appears only after the bitmap, taken from page.documentBoundaryData, which
        // may differ from the detected original.
        showPageBoundary()
    }

    override fun onPageCropped() {
        view.close()
    }

    override fun onPageLoaded(page: Page?) {
        if (page == null) {
            view.close()
            return
        }
        this.page = page

        originalBoundary = page.originalDocumentBoundaryData.documentBoundary
        size = page.documentBoundaryData.size
        // The full boundary is derived from the size alone.
        fullBoundary = page.documentBoundaryData.size.toFullDocumentBoundary()
        imageLoader?.loadOriginal(pageId, WeakReference(this))
    }

    fun onStart() {
        // These four types are read in onDependenciesAvailable.
        val requiredDependencies = setOf(
                PageRepository::class.java,
                ScreenNavigator::class.java,
                ImageLoader::class.java,
                UISettings::class.java
        )
        ServiceLocator.registerListener(this, requiredDependencies)
    }

    fun onStop() {
        ServiceLocator.unregisterListener(this)
    }
}
