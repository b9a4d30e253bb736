/*
 * Runs a crop preview screen. It shows the stored image with a boundary, records user edits in
 * storage, enables the full and auto crop buttons, and saves the page through the repository.
 * Dependencies come from the service locator after onStart registers the presenter and are cleared
 * in onDependenciesMustBeReleased. The save flow moves storage.state from SAVING to SAVED, closes
 * the view and may then open the page viewer. If dependencies come back while still SAVING, the
 * presenter listens for page updates to finish the save.
 */
package com.mitavik.mobile.uicomponents.internal.ui.crop.preview

import android.graphics.Bitmap
import android.graphics.Point
import android.view.WindowInsets

import com.mitavik.mobile.uicomponents.internal.UISettings
import com.mitavik.mobile.uicomponents.internal.di.DependencyInstances
import com.mitavik.mobile.uicomponents.internal.di.LifecycleServiceLocator
import com.mitavik.mobile.uicomponents.internal.di.ServiceLocator as serviceLocator
import com.mitavik.mobile.uicomponents.internal.scenario.common.DocumentBoundaryData
import com.mitavik.mobile.uicomponents.internal.scenario.common.toFullDocumentBoundary
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.CaptureModeHolder
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.OnPageSavedLogic
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.Page
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.PageRepository
import com.mitavik.mobile.uicomponents.internal.ui.immutableSize
import com.mitavik.mobile.uicomponents.internal.ui.multipage.PageViewerFragment
import com.mitavik.mobile.uicomponents.internal.ui.navigation.ScreenNavigator
import com.mitavik.mobile.uicomponents.internal.utils.ImmutablePoint
import com.mitavik.mobile.uicomponents.internal.utils.toImmutablePoint

import java.lang.ref.WeakReference

internal class PreviewImageCropPresenter(
    private val view: PreviewImageCropView,
    private val storage: PreviewCropStorage
) : LifecycleServiceLocator.Listener,
    PageRepository.SaveCallback,
    PageRepository.UpdateListener {

    /**
     * Built from the image size. Button state is found by comparing the shown boundary with this
     * list by equality.
     */
    private val fullBoundary = storage.image.immutableSize.toFullDocumentBoundary()
    private val size = storage.image.immutableSize

    private var onPageSavedLogic: OnPageSavedLogic? = null
    private var pageRepository: PageRepository? = null
    private var screenNavigator: ScreenNavigator? = null

    private fun applyUISettings(uiSettings: UISettings) {
        applyWindowInsets(uiSettings.windowInsets)
        view.applyStringsFromXmlSettings(uiSettings.xmlUISettings)
    }

    private fun applyWindowInsets(insets: WindowInsets?) {
        insets?.let { view.applyWindowInsets(it) }
    }

    override fun onImageCropped(image: Bitmap) {}

    /**
     * Acts only while SAVING, only with dependencies present, and only before the fragment manager
     * has saved its state, because commit() after that throws IllegalStateException. If any guard
     * returns early, the state stays SAVING.
     */
    private fun handlePageSaved(pageId: String?, pagesSize: Int) {
        if (storage.state != PreviewState.SAVING) {
            return
        }

        val onPageSavedLogic = onPageSavedLogic ?: return

        val navigator = screenNavigator ?: return
        if (navigator.fragmentManager.isStateSaved) {
            return
        }

        view.close()
        // The page id is null when the save finishes through onPagesUpdated, so the viewer then
        // gets no start page.
        onPageSavedLogic.startViewerPageId = pageId
        if (onPageSavedLogic.shouldShowPageViewerAfterSave(pagesSize)) {
            openPageViewer(navigator, pageId)
        }
        // Set last, so a repeated callback after completion is stopped by the SAVING check.
        storage.state = PreviewState.SAVED
    }

    private fun openPageViewer(screenNavigator: ScreenNavigator, startViewerPageId: String?) {
        val fragment = PageViewerFragment.newInstance(startViewerPageId)
        screenNavigator.fragmentManager.beginTransaction()
            .replace(screenNavigator.getContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun save(documentBoundary: List<ImmutablePoint>) {
        // The callback is held weakly, so the repository does not keep this presenter alive.
        pageRepository?.save(
            capturePageInfo = storage.capturePageInfo,
            image = storage.image,
            boundary = documentBoundary,
            saveCallback = WeakReference(this)
        )
        view.showProgress(shouldShow = true)
        // This state is what handlePageSaved and onDependenciesAvailable check to resume or finish
        // the save.
        storage.state = PreviewState.SAVING
    }

    private fun showBoundary(boundary: List<ImmutablePoint>) {
        storage.shownBoundary = boundary
        view.showBoundary(DocumentBoundaryData(boundary, size))
        updateCropButtonsEnable()
    }

    /**
     * Picks the boundary in this order: the shown boundary, then the original, then the full
     * image. With no original, the full boundary is stored as the original, so auto crop then
     * matches full crop.
     */
    private fun showBoundaryForFirstTime() {
        val shownBoundary = storage.shownBoundary
        if (shownBoundary == null) {
            val originalBoundary = storage.originalBoundary
            if (originalBoundary == null) {
                storage.originalBoundary = fullBoundary
                showBoundary(fullBoundary)
            } else {
                showBoundary(originalBoundary)
            }
        } else {
            showBoundary(shownBoundary)
        }
    }

    /**
     * Example: at first show with no original boundary, shown, original and full are all equal, so
     * both buttons are disabled.
     */
    private fun updateCropButtonsEnable() {
        val isFullCropButtonEnabled = storage.shownBoundary != fullBoundary
        val isAutoCropButtonEnabled = storage.shownBoundary != storage.originalBoundary
        view.setCropButtonsEnabled(isFullCropButtonEnabled, isAutoCropButtonEnabled)
    }

    /**
     * A null boundary closes the screen without saving anything.
     */
    fun onAcceptClick(documentBoundary: List<Point>?) {
        if (documentBoundary == null) {
            view.close()
        } else {
            val immutablePoints = documentBoundary.map {
                it.toImmutablePoint()
            }

            save(immutablePoints)
        }
    }

    fun onAutoCropClick() {
        val originalBoundary = storage.originalBoundary
        if (originalBoundary != null) {
            showBoundary(originalBoundary)
        }
    }

    /**
     * Only storage and the buttons are updated. The view is not redrawn because it already shows
     * the user's drag.
     */
    fun onBoundaryChange(boundary: List<Point>) {
        storage.shownBoundary = boundary.map { it.toImmutablePoint() }
        updateCropButtonsEnable()
    }

    fun onCancelClick() {
        view.close()
    }

    override fun onDependenciesAvailable(dependencyInstances: DependencyInstances) {
        pageRepository = dependencyInstances.getInstance(PageRepository::class.java)
        onPageSavedLogic = OnPageSavedLogic(dependencyInstances.getInstance(CaptureModeHolder::class.java))
        screenNavigator = dependencyInstances.getInstance(ScreenNavigator::class.java)
        applyUISettings(dependencyInstances.getInstance(UISettings::class.java))

        // A save begun before dependencies were released finishes through onPagesUpdated once this
        // listener is back.
        if (storage.state == PreviewState.SAVING) {
            pageRepository?.addListener(this)
        }
    }

    override fun onDependenciesMustBeReleased() {
        pageRepository?.removeListener(this)
        pageRepository = null
        onPageSavedLogic = null
        screenNavigator = null
    }

    fun onFullCropClick() {
        showBoundary(fullBoundary)
    }

    override fun onPageSaved(pageId: String, pages: List<Page>) {
        handlePageSaved(pageId, pages.size)
    }

    override fun onPagesUpdated(pages: List<Page>) {
        // The listener is removed first, so later updates cannot finish the save a second time.
        pageRepository?.removeListener(this)
        handlePageSaved(null, pages.size)
    }

    fun onStart() {
        serviceLocator.registerListener(
            listener = this,
            requiredDependencies = setOf(
                PageRepository::class.java,
                CaptureModeHolder::class.java,
                ScreenNavigator::class.java,
                UISettings::class.java
            )
        )
        // Runs right away. Dependency-driven work such as settings and saving waits for
        // onDependenciesAvailable.
        view.showImage(storage.image)
        showBoundaryForFirstTime()
    }

    fun onStop() {
        serviceLocator.unregisterListener(this)
    }
}
