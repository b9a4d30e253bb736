/*
 * Runs the on-screen controls of an image-capture screen. It finds the boundary overlay, the tip
 * text and the capture, flashlight and gallery buttons in the root layout, wires their clicks to
 * the constructor callbacks and camera settings, and restyles them from UI settings at start and
 * on every change. Boundary events from the scenario switch the tip between searching, acceptable
 * and not-acceptable messages, and tip settings override the XML defaults. Every view reference
 * starts null and every view call is null-safe, so events before initialize or after release do
 * nothing. A gallery result that arrives while dependencies is null is kept and delivered at the
 * end of initialize.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.image

import android.content.res.ColorStateList
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.mitavik.mobile.uicomponents.CaptureView
import com.mitavik.mobile.uicomponents.R
import com.mitavik.mobile.uicomponents.internal.UISettings
import com.mitavik.mobile.uicomponents.internal.XmlUISettings
import com.mitavik.mobile.uicomponents.internal.scenario.BaseCaptureScenario
import com.mitavik.mobile.uicomponents.internal.scenario.common.DocumentBoundaryData
import com.mitavik.mobile.uicomponents.internal.ui.CameraCheckableButton
import com.mitavik.mobile.uicomponents.internal.ui.CameraControlButton
import com.mitavik.mobile.uicomponents.internal.ui.applyWindowInsetsToFrameLayoutChild
import com.mitavik.mobile.uicomponents.internal.ui.setEnabledState
import com.mitavik.mobile.uicomponents.internal.ui.setVisible
import com.mitavik.mobile.uicomponents.internal.ui.boundary.Boundary
import com.mitavik.mobile.uicomponents.internal.ui.boundary.BoundaryData
import com.mitavik.mobile.uicomponents.internal.ui.boundary.BoundaryView
import com.mitavik.mobile.uicomponents.internal.ui.boundary.BoundaryViewSettings
import com.mitavik.mobile.uicomponents.internal.ui.gallery.SystemGalleryOpener
import com.mitavik.mobile.uicomponents.internal.ui.navigation.ScreenNavigator
import com.mitavik.mobile.uicomponents.internal.ui.tipview.TipTextView
import com.mitavik.mobile.uicomponents.internal.utils.toPoint
import com.mitavik.mobile.uicomponents.internal.utils.toSize

/**
 * The capture button calls captureImageManually, onPickImageFromGalleryClick decides whether the
 * system gallery opens, and onImageFromGalleryPicked receives the chosen image.
 */
internal class ImageCaptureViewPresenter(
    private val captureImageManually: () -> Unit,
    private val onPickImageFromGalleryClick: () -> Boolean,
    private val onImageFromGalleryPicked: (Uri) -> Unit
) : UISettings.Listener {
    /**
     * Non-null only between initialize and release; getXmlUISettings and getCameraSettings throw
     * outside that window.
     */
    private var dependencies: BaseCaptureScenario.Dependencies? = null
    private var tipSettings: ImageCaptureTipSettings? = null

    private var galleryButton: CameraControlButton? = null
    private var systemGalleryOpener: SystemGalleryOpener? = null

    private var flashlightButton: CameraCheckableButton? = null

    private var tipTextView: TipTextView? = null
    private var boundaryView: BoundaryView? = null
    private var captureButton: ImageView? = null
    /**
     * Holds at most one gallery result; a second result before initialize replaces the first.
     */
    private var pendingGalleryUri: Uri? = null

    /**
     * Kept so updateViewsSettings can re-apply the enabled state on each restyle instead of
     * resetting it.
     */
    private var controlsEnabled: Boolean = true

    /**
     * Only the gallery and capture buttons follow this; the flashlight button stays usable.
     */
    fun enableCaptureControls(enabled: Boolean) {
        controlsEnabled = enabled

        galleryButton?.setEnabledState(enabled)
        captureButton?.setEnabledState(enabled)
    }

    fun initialize(dependencies: BaseCaptureScenario.Dependencies) {
        this.dependencies = dependencies
        // Registering here makes onChange restyle every view; release clears it again.
        dependencies.uiSettings.listener = this
        val rootLayout = dependencies.rootLayout

        // The overlay is made visible but empty, so nothing is drawn until the first boundary
        // event.
        boundaryView = rootLayout.findViewById<BoundaryView>(R.id.uic_image_capture_boundary_view)?.apply {
            setVisible(true)
            hideAll()
        }

        captureButton =
            rootLayout.findViewById<ImageView>(R.id.uic_image_capture_capture_image_manually_button)?.apply {
                setOnClickListener { captureImageManually() }
            }

        tipTextView = rootLayout.findViewById(R.id.uic_image_capture_tip_text_view)

        // Views must be looked up before updateViewsSettings styles them, and the pending gallery
        // result goes out last, once dependencies is set.
        initializeFlashlight(rootLayout, dependencies.cameraSettings)
        initializeGallery(rootLayout, dependencies.screenNavigator)
        updateViewsSettings(dependencies.uiSettings)
        sendPendingGalleryUriIfNeeded()
    }

    override fun onChange(uiSettings: UISettings) {
        updateViewsSettings(uiSettings)
    }

    /**
     * In the acceptable case the corners are redrawn only when the event carries boundary data;
     * otherwise the previous overlay stays.
     */
    fun onImageBoundaryFoundEvent(event: DocumentBoundaryFound) {
        if (event.isAcceptableCondition) {
            showCornersIfNotNull(event.documentBoundaryData)
            tipTextView?.showPermanentText(getAcceptableConditionTip(), showProgressBar = false)
        } else {
            boundaryView?.showCornersTip()
            tipTextView?.showPermanentText(getNotAcceptableConditionTip(), showProgressBar = false)
        }
    }

    /**
     * The progress bar is shown again because the scenario is back to searching.
     */
    fun onImageBoundaryNotFoundEvent() {
        boundaryView?.hideAll()
        tipTextView?.showPermanentText(getStartedTip(), showProgressBar = true)
    }

    /**
     * Same path as tapping the button; it does nothing if the gallery button was not found in the
     * layout.
     */
    fun onPickImageFromGallery() {
        galleryButton?.let { galleryButtonClick(it) }
    }

    fun onScenarioStarted() {
        tipTextView?.showPermanentText(getStartedTip(), showProgressBar = true)
    }

    fun onStop() {
        boundaryView?.hideAll()
        tipTextView?.hideAllText()
    }

    /**
     * The settings listener is cleared through dependencies before that reference is dropped, so
     * later settings changes no longer reach this presenter.
     */
    fun release() {
        galleryButton?.apply {
            setOnClickListener(null)
            setVisible(false)
        }

        galleryButton = null
        systemGalleryOpener = null

        flashlightButton?.apply {
            setOnClickListener(null)
            setVisible(false)
        }

        flashlightButton = null

        tipTextView?.hideAllText()
        tipTextView = null

        captureButton?.apply {
            setOnClickListener(null)
            setVisible(false)
        }

        captureButton = null

        boundaryView?.apply {
            setVisible(false)
            stopAnimation()
        }

        boundaryView = null
        dependencies?.uiSettings?.listener = null
        dependencies = null
    }

    fun setTipSettings(tipSettings: ImageCaptureTipSettings?) {
        this.tipSettings = tipSettings
    }

    /**
     * The gallery opens only when the callback returns true, which lets the caller veto the click.
     */
    private fun galleryButtonClick(button: View) {
        if (onPickImageFromGalleryClick()) {
            systemGalleryOpener?.openGalleryForImage()
        }
    }

    /**
     * A tip from tipSettings wins; the XML text is read only when it is null, and that read throws
     * before initialize.
     */
    private fun getAcceptableConditionTip(): String = tipSettings?.acceptableConditionTip
        ?: getXmlUISettings().image.dontMoveTip

    private fun getCameraSettings(): CaptureView.CameraSettings =
        dependencies?.cameraSettings ?: throw IllegalStateException("Camera settings is null")

    /**
     * Falls back to the (0, 0) origin when no camera position is known.
     */
    private fun getCameraTopLeft(): Point = dependencies
        ?.uiSettings
        ?.cameraPosition
        ?.textureViewTopLeftPosition
        ?: Point()

    private fun getNotAcceptableConditionTip(): String {
        val moveCloserTip = getXmlUISettings().image.moveCloserTip
        return tipSettings?.notAcceptableConditionTip ?: moveCloserTip
    }

    private fun getStartedTip(): String = tipSettings?.autoCaptureStartedTip
        ?: getXmlUISettings().image.lookingForDocumentTip

    /**
     * Boundary receives the corners of documentBoundary in the order 1, 2, 0, 3, so the list must
     * hold at least four points, or an index error is thrown. The data size and the camera's
     * top-left position go along unchanged.
     */
    private fun getViewBoundaryData(data: DocumentBoundaryData): BoundaryData {
        return BoundaryData(
            Boundary(
                data.documentBoundary[1].toPoint(),
                data.documentBoundary[2].toPoint(),
                data.documentBoundary[0].toPoint(),
                data.documentBoundary[3].toPoint()
            ),
            data.size.toSize(),
            getCameraTopLeft()
        )
    }

    private fun getXmlUISettings(): XmlUISettings = dependencies?.uiSettings?.xmlUISettings
        ?: throw IllegalStateException("UI settings is not set")

    private fun initializeFlashlight(
        rootLayout: View,
        cameraSettings: CaptureView.CameraSettings
    ) {
        flashlightButton = rootLayout.findViewById(R.id.uic_image_capture_flashlight)
        flashlightButton?.showEnabled(cameraSettings.isFlashlightEnabled)

        flashlightButton?.setOnClickListener {
            // The new state is read from the camera settings, not from the button, so the toggle
            // stays correct if something else changed the flashlight.
            val isFlashlightEnabled = !cameraSettings.isFlashlightEnabled
            cameraSettings.isFlashlightEnabled = isFlashlightEnabled
            flashlightButton?.showEnabled(isFlashlightEnabled)
        }
    }

    private fun initializeGallery(
        rootLayout: View,
        screenNavigator: ScreenNavigator
    ) {
        // Results are delivered at once while initialized; otherwise they are buffered in
        // pendingGalleryUri.
        systemGalleryOpener = SystemGalleryOpener(screenNavigator.fragmentManager) { uri ->
            if (dependencies != null) {
                onImageFromGalleryPicked(uri)
            } else {
                // Not initialized yet: keep the uri until initialize() delivers it
                pendingGalleryUri = uri
            }
        }

        galleryButton = rootLayout.findViewById(R.id.uic_image_capture_gallery)

        galleryButton?.setOnClickListener { galleryButtonClick(it) }
    }

    private fun sendPendingGalleryUriIfNeeded() {
        // The field is cleared before the callback runs, so a nested call cannot deliver the same
        // uri twice.
        val pendingUri = pendingGalleryUri ?: return
        pendingGalleryUri = null
        onImageFromGalleryPicked(pendingUri)
    }

    private fun showCornersIfNotNull(data: DocumentBoundaryData?) {
        data?.let { boundaryView?.showBoundary(getViewBoundaryData(it)) }
    }

    private fun updateBoundaryViewSettings(
        uiSettings: UISettings,
        theme: CaptureView.UISettings.Theme
    ) {
        boundaryView?.updateSettings(BoundaryViewSettings(theme.captureViewColorRes, uiSettings.windowInsets))
    }

    private fun updateCaptureButtonViewSettings(
        uiSettings: UISettings,
        theme: CaptureView.UISettings.Theme
    ) {
        // A custom color overrides the theme color for the capture button only.
        val captureButtonColorRes = uiSettings.customColor ?: theme.captureButtonColorRes
        captureButton?.apply {
            setVisible(uiSettings.isCaptureButtonVisible)
            setEnabledState(controlsEnabled)
            imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, captureButtonColorRes))
            val margin = resources.getDimensionPixelOffset(R.dimen.uic_capture_button_margin)
            // The margin goes on the right and bottom sides, following Rect's left, top, right,
            // bottom order, and only when window insets are known.
            uiSettings.windowInsets?.let {
                applyWindowInsetsToFrameLayoutChild(
                    Rect(0, 0, margin, margin),
                    windowInsets = it
                )
            }
        }
    }

    private fun updateFlashlightViewSettings(uiSettings: UISettings, theme: CaptureView.UISettings.Theme) {
        flashlightButton?.apply {
            setColor(theme.iconBackgroundColorRes)
            setCheckedColor(theme.checkedButtonColorRes)
            setImageResWithTint(R.drawable.uic_ic_flashlight, theme.iconAndTextColorRes)

            // Without a flashlight on the camera the button stays hidden, whatever
            // isFlashlightButtonVisible says. This call throws if camera settings are missing.
            if (getCameraSettings().hasFlashlight()) {
                setVisible(uiSettings.isFlashlightButtonVisible)
            } else {
                setVisible(false)
            }

            // Unlike the capture and gallery buttons, the flashlight margin is applied on the top
            // side.
            val margin = context.resources.getDimensionPixelOffset(R.dimen.uic_checkable_button_flashlight_margin)
            uiSettings.windowInsets?.let {
                applyWindowInsetsToFrameLayoutChild(
                    Rect(0, margin, 0, 0),
                    windowInsets = it
                )
            }
        }
    }

    private fun updateGalleryButtonViewSettings(
        uiSettings: UISettings,
        theme: CaptureView.UISettings.Theme
    ) {
        galleryButton?.apply {
            setVisible(uiSettings.isGalleryButtonVisible)
            setEnabledState(controlsEnabled)
            setColor(theme.iconBackgroundColorRes)
            setImageResWithTint(R.drawable.uic_ic_gallery, theme.iconAndTextColorRes)

            val margin = resources.getDimensionPixelOffset(R.dimen.uic_control_button_gallery_margin)
            uiSettings.windowInsets?.let {
                applyWindowInsetsToFrameLayoutChild(
                    Rect(0, 0, margin, margin),
                    windowInsets = it
                )
            }
        }
    }

    private fun updateTipViewSettings(theme: CaptureView.UISettings.Theme) {
        tipTextView?.apply {
            setColor(theme.textBackgroundColorRes)
            val color = ContextCompat.getColor(context, theme.iconAndTextColorRes)
            setTextColor(color)
            setProgressColor(color)
        }
    }

    /**
     * Each view reads the same theme snapshot, so one change restyles all of them together.
     */
    private fun updateViewsSettings(uiSettings: UISettings) {
        val theme = uiSettings.theme
        updateBoundaryViewSettings(uiSettings, theme)
        updateCaptureButtonViewSettings(uiSettings, theme)
        updateFlashlightViewSettings(uiSettings, theme)
        updateGalleryButtonViewSettings(uiSettings, theme)
        updateTipViewSettings(theme)
    }
}
