/*
 * Drives the overlay controls of a multi-page capture screen by finding the flashlight, tip text,
 * auto-capture, cancel, page viewer and progress views in the root layout from the scenario
 * dependencies. It wires their clicks to the constructor callbacks, and restyles and re-insets
 * them whenever UI settings change. initialize must run first, because the other methods reach
 * views and settings through nullable fields that stay null until then. View work requested before
 * initialize or after release is skipped by those null checks. The mode holder's current capture
 * mode decides what cancel and back do and whether the page viewer button shows.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.multipage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.mitavik.mobile.uicomponents.CaptureView
import com.mitavik.mobile.uicomponents.R
import com.mitavik.mobile.uicomponents.internal.UISettings
import com.mitavik.mobile.uicomponents.internal.XmlUISettings
import com.mitavik.mobile.uicomponents.internal.scenario.BaseCaptureScenario
import com.mitavik.mobile.uicomponents.internal.ui.CameraCheckableButton
import com.mitavik.mobile.uicomponents.internal.ui.CameraControlButton
import com.mitavik.mobile.uicomponents.internal.ui.CameraControlTextButton
import com.mitavik.mobile.uicomponents.internal.ui.applyWindowInsetsToFrameLayoutChild
import com.mitavik.mobile.uicomponents.internal.ui.setInvisible
import com.mitavik.mobile.uicomponents.internal.ui.setVisible
import com.mitavik.mobile.uicomponents.internal.ui.navigation.BackHandler
import com.mitavik.mobile.uicomponents.internal.ui.tipview.TipTextView
import com.mitavik.mobile.uicomponents.scenario.MultiPageImageCaptureScenario

/**
 * isAutoCaptureEnabled is a mutable copy of the starting flag; the auto-capture button flips it
 * and reports each new value through setAutoCaptureEnabled.
 */
internal class MultiPageViewPresenter(
    private val modeHolder: CaptureModeHolder,
    private val openPageViewer: () -> Unit,
    private val cancelCapture: () -> Unit,
    private var isAutoCaptureEnabled: Boolean,
    private val setAutoCaptureEnabled: (Boolean) -> Unit
) : UISettings.Listener,
    BackHandler {
    /**
     * Set by initialize and cleared by release; while it is null, settings, insets and context are
     * unavailable, so most updates do nothing.
     */
    private var dependencies: BaseCaptureScenario.Dependencies? = null
    private var autoCaptureButton: CameraCheckableButton? = null
    private var cancelButton: CameraControlButton? = null
    private var pageViewerButton: CameraControlTextButton? = null
    private var progressView: ProgressBar? = null
    private var tipTextView: TipTextView? = null
    /**
     * Kept as a plain View because only its layout params and insets are adjusted here.
     */
    private var flashlightButton: View? = null

    /**
     * Always consumes the back press; whether that cancels or opens the page viewer depends on the
     * session limit, as in onCloseClicked.
     */
    override fun backHandled(): Boolean {
        onCloseClicked()
        return true
    }

    /** update the contents of the pageViewerButton*/
    fun updatePageViewerState(pageCount: Int) {
        // Requires dependencies, their context and the XML settings; if any is missing, the button
        // keeps its current text and visibility.
        dependencies?.let { dependency ->
            dependency.context?.let { context ->
                dependencies?.uiSettings?.xmlUISettings?.let { xmlSettings ->
                    val shouldShowViewButton = when {
                        //No pages captured in an unordered session
                        pageCount <= 0 && !modeHolder.mode.ordered -> false
                        //Some pages captured or the session is ordered
                        else -> {
                            // The text is refreshed only on this branch, so an unordered session
                            // with zero pages keeps whatever text the button had before.
                            pageViewerButton?.text = getPageCountText(context, xmlSettings, pageCount)
                            true
                        }
                    }
                    //The button is shown only in a free session
                    val visible = if (modeHolder.mode.sessionLimit == SessionLimit.Free) shouldShowViewButton else false
                    // Example: a Free, unordered session with 0 pages hides the button, and with 3
                    // pages it shows the count text; any other session limit hides it, even though
                    // the text was still updated.
                    pageViewerButton?.setInvisible(!visible)
                }
            }
        }
    }

    fun initialize(dependencies: BaseCaptureScenario.Dependencies) {
        this.dependencies = dependencies
        val rootLayout = dependencies.rootLayout
        initializeFlashlightButton(rootLayout)
        initializeTipTextView(rootLayout)
        initializeAutoCapture(rootLayout)
        initializeCancelButton(rootLayout)
        initializePageViewer(rootLayout)
        initializeProgressView(rootLayout)
        // Runs after all lookups so that the styling and inset margins reach views that are
        // already bound.
        updateViewsSettings(dependencies.uiSettings)
    }

    /**
     * Delivered only while onScreenVisible has registered this presenter as the settings listener.
     */
    override fun onChange(uiSettings: UISettings) {
        updateViewsSettings(uiSettings)
    }

    /**
     * Detaches click listeners before dropping the references, so hidden buttons cannot reach
     * callbacks on a released presenter; the flashlight and tip views are only dereferenced, not
     * hidden.
     */
    fun release() {
        flashlightButton = null
        autoCaptureButton?.setOnClickListener(null)
        autoCaptureButton?.setVisible(false)
        autoCaptureButton = null
        pageViewerButton?.setOnClickListener(null)
        pageViewerButton?.setVisible(false)
        pageViewerButton = null
        cancelButton?.setOnClickListener(null)
        cancelButton?.setVisible(false)
        cancelButton = null
        progressView?.setVisible(false)
        progressView = null
        tipTextView = null
        dependencies = null
    }

    fun onScreenVisible() {
        // Paired with onScreenOverlapped, which removes this back handler and clears the settings
        // listener again.
        dependencies?.backListener?.set(this)
        dependencies?.uiSettings?.listener = this
    }

    fun onScreenOverlapped() {
        dependencies?.backListener?.remove(this)
        dependencies?.uiSettings?.listener = null
    }

    /**
     * Runs only when both the root layout and the page viewer button exist; the button is the
     * animation's target.
     */
    fun showPreviewAnimation(bitmap: Bitmap) {
        dependencies?.rootLayout?.let { parentViewGroup ->
            pageViewerButton?.let { button ->
                PreviewAnimation.startAnimation(parentViewGroup.context, parentViewGroup, button, bitmap)
            }
        }
    }

    fun showProgressView(shouldShowProgress: Boolean) {
        progressView?.setVisible(shouldShowProgress)
        // Showing progress hides the viewer button, but hiding progress does not restore it;
        // updatePageViewerState has to be called to show it again.
        if (shouldShowProgress) {
            pageViewerButton?.setInvisible(true)
        }
    }

    fun onManualCaptureEnabled(uiSettings: MultiPageImageCaptureScenario.UISettings?, pageIndex: Int) {
        // The tip is picked for the given page index, and the tip view changes only when the
        // settings return a string for it.
        uiSettings?.getString(MultiPageImageCaptureScenario.ResourceType.MANUAL_CAPTURE_TIP, pageIndex)
            ?.let {
                tipTextView?.showPermanentText(it, false)
            }
    }

    private fun getPageCountText(context: Context, xmlUISettings: XmlUISettings, pageCount: Int): String {
        // Example: a Fixed limit of 5 with 2 pages formats both numbers into one string; any other
        // limit uses the plural resource selected and formatted by pageCount alone.
        return when (val captureLimit = modeHolder.mode.captureLimit) {
            is CaptureLimit.Fixed ->
                context.getString(xmlUISettings.multiPageImage.cameraNumberOfCapturedPagesFixedCount, pageCount, captureLimit.pageCount)
            else ->
                context.resources.getQuantityString(xmlUISettings.multiPageImage.cameraNumberOfCapturedPages, pageCount, pageCount)
        }
    }


    private fun initializeProgressView(rootLayout: FrameLayout) {
        progressView = rootLayout.findViewById(R.id.uic_multipage_preview_progress_bar)
    }

    private fun updateProgressViewSettings() {
        progressView?.apply {
            // Gives the progress bar the same end and bottom margins as the page viewer button, so
            // both sit in the bottom-end corner.
            applyWindowInsetsToPagePreview(this)
        }
    }

    private fun initializeCancelButton(rootLayout: FrameLayout) {
        cancelButton = rootLayout.findViewById(R.id.uic_image_capture_cancel)
        cancelButton?.setOnClickListener { onCloseClicked() }
    }

    private fun updateCancelButtonViewSettings(uiSettings: UISettings, theme: CaptureView.UISettings.Theme) {
        cancelButton?.apply {
            // Visibility follows the settings on each update, so a hidden cancel button can
            // reappear when the settings change.
            setVisible(uiSettings.isCancelButtonVisible)
            setColor(theme.iconBackgroundColorRes)
            setImageResWithTint(R.drawable.uic_ic_cancel, theme.iconAndTextColorRes)

            val marginPx = resources.getDimensionPixelOffset(R.dimen.uic_control_button_cancel_margin)
            dependencies?.let {
                // Margins go to the start and bottom edges, placing the button in the bottom-start
                // corner; without window insets, no margins are applied.
                it.uiSettings?.windowInsets?.let { windowInsets ->
                    val margins = Rect(
                        /*start = */marginPx,
                        /*top = */0,
                        /*end = */0,
                        /*bottom = */marginPx
                    )
                    applyWindowInsetsToFrameLayoutChild(margins, windowInsets)
                }
            }
        }
    }

    /**
     * Find the pageViewer Button [CameraControlTextButton] and add a listener that opens the page viewer
     */
    private fun initializePageViewer(rootLayout: FrameLayout) {
        pageViewerButton = rootLayout.findViewById(R.id.uic_image_capture_page_viewer)
        // The click only invokes the callback; visibility and text are handled by
        // updatePageViewerState.
        pageViewerButton?.setOnClickListener { openPageViewer() }
    }

    /**
     * Update the pageViewerButton state
     *
     * is color [iconBackgroundColorRes]
     * background icon has the [uic_ic_chevron_right] icon tinted with [multiPageEditorButtonColorRes]
     * text color is [multiPageEditorButtonColorRes]
     */
    private fun updatePageViewerSettings(theme: CaptureView.UISettings.Theme) {
        // Styling only: this method never changes visibility, so calling it on a settings change
        // does not undo updatePageViewerState.
        pageViewerButton?.apply {
            setColor(theme.iconBackgroundColorRes)
            setImageResWithTint(R.drawable.uic_ic_chevron_right, theme.multiPageEditorButtonColorRes)
            setTextColor(theme.multiPageEditorButtonColorRes)
            applyWindowInsetsToPagePreview(this)
        }
    }

    /**
     * Apply to the view the margins (bottom =[uic_page_preview_margin_bottom]  end=[uic_page_preview_margin_end])
     * adjusted to the window insets specified in the [UISettings].
     */
    private fun applyWindowInsetsToPagePreview(view: View) {
        val androidBottomMargin = view.resources.getDimensionPixelOffset(R.dimen.uic_page_preview_margin_bottom)
        val androidEndMargin = view.resources.getDimensionPixelOffset(R.dimen.uic_page_preview_margin_end)
        // The Rect fields are used as start, top, end and bottom; nothing is applied when the
        // settings carry no window insets.
        dependencies?.uiSettings?.windowInsets?.let {
            view.applyWindowInsetsToFrameLayoutChild(Rect(0, 0, androidEndMargin, androidBottomMargin), it)
        }
    }

    /** Cancels the capture in a free session, otherwise opens the page viewer */
    private fun onCloseClicked() {
        // In a Free session, close or back cancels the capture; in every other session it opens
        // the page viewer instead.
        if (modeHolder.mode.sessionLimit == SessionLimit.Free) {
            cancelCapture()
        } else {
            openPageViewer()
        }
    }

    /** Find the auto capture button and toggle auto capture on click*/
    private fun initializeAutoCapture(rootLayout: FrameLayout) {
        autoCaptureButton = rootLayout.findViewById(R.id.uic_image_capture_auto_capture)
        autoCaptureButton?.also { button ->
            button.showEnabled(isAutoCaptureEnabled)
            button.setOnClickListener {
                // The flag is flipped first, so both the button and the callback receive the new
                // value.
                isAutoCaptureEnabled = !isAutoCaptureEnabled
                button.showEnabled(isAutoCaptureEnabled)
                setAutoCaptureEnabled(isAutoCaptureEnabled)
            }
        }
    }

    private fun updateAutoCaptureViewSettings(uiSettings: UISettings, theme: CaptureView.UISettings.Theme) {
        autoCaptureButton?.apply {
            // Like the cancel button, visibility is reapplied from settings on every update.
            setVisible(uiSettings.isAutoCaptureButtonVisible)
            setColor(theme.iconBackgroundColorRes)
            setCheckedColor(theme.checkedButtonColorRes)
            setImageResWithTint(R.drawable.uic_ic_auto_capture, theme.iconAndTextColorRes)
            val marginPx = resources.getDimensionPixelOffset(R.dimen.uic_checkable_button_auto_capture_margin)
            // Start and top margins place this button in the top-start corner, offset by the
            // window insets when they are present.
            uiSettings.windowInsets?.let {
                val margins = Rect(
                    /*start = */marginPx,
                    /*top = */marginPx,
                    /*end = */0,
                    /*bottom = */0
                )
                applyWindowInsetsToFrameLayoutChild(margins, it)
            }
        }
    }

    /** Find the view that shows the tips*/
    private fun initializeTipTextView(rootLayout: FrameLayout) {
        tipTextView = rootLayout.findViewById(R.id.uic_image_capture_tip_text_view)
    }

    /**Find the flashlight button in the root view and place it at the top end corner*/
    private fun initializeFlashlightButton(rootLayout: FrameLayout) {
        // Gravity is forced to top-end here, so the margins later added in
        // updateFlashlightViewSettings are measured from that corner.
        flashlightButton = rootLayout.findViewById(R.id.uic_image_capture_flashlight)
        (flashlightButton?.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.TOP or Gravity.END
    }

    private fun updateFlashlightViewSettings(uiSettings: UISettings) {
        // Applies top and end margins only when the context, its resources and window insets are
        // all available.
        dependencies?.context?.resources?.getDimensionPixelOffset(R.dimen.uic_checkable_button_flashlight_margin)?.let { marginPx ->
            uiSettings.windowInsets?.let { windows ->
                flashlightButton?.let { button ->
                    button.applyWindowInsetsToFrameLayoutChild(
                        Rect(
                            /*start = */0,
                            /*top = */marginPx,
                            /*end = */marginPx,
                            /*bottom = */0
                        ),
                        windows
                    )
                }
            }
        }
    }

    /**Given an [uiSettings] update all the view related to the capture screen like
     *
     * [flash light]
     *
     * [auto capture button ]
     *
     * [Cancel button]
     *
     * [PageViewer button]
     *
     * [Progress Bar]*/
    private fun updateViewsSettings(uiSettings: UISettings) {
        // The theme is read once and shared by the three updates that need colors; the flashlight
        // and progress updates adjust only inset margins.
        val theme = uiSettings.theme
        updateFlashlightViewSettings(uiSettings)
        updateAutoCaptureViewSettings(uiSettings, theme)
        updateCancelButtonViewSettings(uiSettings, theme)
        updatePageViewerSettings(theme)
        updateProgressViewSettings()
    }
}
