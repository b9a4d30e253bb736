/*
 * Camera capture widget that inflates preview and tip views, reads XML attributes into settings,
 * and builds a CaptureViewPresenter that holds the behaviour. Input goes one way: preview touches,
 * the Back key, permission tip clicks, window insets and 180° flips all go to the presenter. The
 * presenter calls back through a private CaptureViewContract object that toggles views, shows
 * dialogs and opens settings. Dialogs are kept in a list so they can be dismissed together, and
 * the flip listener exists only while the view is attached to a window. The public methods and
 * settings are marked for main-thread use.
 */
package com.mitavik.mobile.uicomponents

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.net.Uri
import android.provider.Settings
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.MainThread
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat

import com.mitavik.mobile.uicomponents.internal.CameraSettingsWeakRef
import com.mitavik.mobile.uicomponents.internal.CaptureViewContract
import com.mitavik.mobile.uicomponents.internal.CaptureViewPresenter
import com.mitavik.mobile.uicomponents.internal.XmlUISettings
import com.mitavik.mobile.uicomponents.internal.loadXmlUISettings
import com.mitavik.mobile.uicomponents.internal.ui.KeepScreenOnSwitcher
import com.mitavik.mobile.uicomponents.internal.ui.Orientation180FlipListener
import com.mitavik.mobile.uicomponents.internal.ui.tryGetActivityFromViewContext
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraCompatBuilder
import com.mitavik.mobile.uicomponents.internal.ui.camera.FlashlightFeature
import com.mitavik.mobile.uicomponents.internal.ui.camera.view.AutoFitTexturePosition
import com.mitavik.mobile.uicomponents.internal.ui.camera.view.AutoFitTextureView
import com.mitavik.mobile.uicomponents.internal.ui.permissions.ViewPermissionCheckerImpl
import com.mitavik.mobile.uicomponents.internal.ui.tipview.TipTextView
import com.mitavik.mobile.uicomponents.internal.utils.KotlinDependencyAssert
import com.mitavik.mobile.uicomponents.scenario.CaptureScenario

/**
 * Constructor overloads serve both code and XML inflation; the four-argument FrameLayout
 * constructor they call needs API 21 or higher.
 */
class CaptureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                            defStyleAttr: Int = 0, defStyleRes: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        init {
            // Runs once when the class is initialized, before any instance is built.
            KotlinDependencyAssert.assertKotlinDependency()
        }
    }

    /**
     * Allows to handle basic camera operations - with flashlight, with resolution etc.
     */
    @get:MainThread
    val cameraSettings: CameraSettings get() = weakCameraSettings

    /**
     * Contains all the extensions of this library.
     *
     * Use this if, for example, you need to extend [android.Manifest.permission] permissions list
     * or if you need to handle a permissions request result.
     */
    @get:MainThread
    val extendedSettings: ExtendedSettings get() = presenter.extendedSettings

    /**
     * Allows to control all the UI settings - theme, buttons etc.
     */
    @get:MainThread
    val uiSettings: UISettings get() = presenter.uiSettings

    /**
     * Strings and options parsed from the XML attributes, read by the presenter and by the dialogs
     * below.
     */
    private val xmlUISettings: XmlUISettings
    private val presenter: CaptureViewPresenter
    private val weakCameraSettings: CameraSettingsWeakRef

    private val needPermissionTipView: View
    private val tipTextView: TipTextView

    /**
     * Non-null only between attach and detach, and only when the context yields an activity.
     */
    private var orientation180FlipListener: Orientation180FlipListener? = null
    /**
     * Every dialog this view shows, so dismissAllDialogs can close them together; no code here
     * removes entries.
     */
    private val dialogList = mutableListOf<Dialog>()

    init {
        // Must come first, because every findViewById below, including the one for the preview,
        // reads from this inflated layout.
        View.inflate(context, R.layout.uic_capture_view_common_views, this)

        val cameraPreview =
                findViewById<AutoFitTextureView>(R.id.uic_camera_preview)
        // Lets views behind the texture show through where the preview draws nothing.
        cameraPreview.isOpaque = false

        val cameraCompatBuilder = CameraCompatBuilder.with(context)
                .showPreviewOn(cameraPreview)

        // Loaded before the presenter and applyXmlStringsToViews, since both read it.
        xmlUISettings = loadXmlUISettings(context, attrs)

        // The presenter drives the view only through this object. Its methods touch
        // needPermissionTipView and tipTextView, which are assigned further down, so they must not
        // be called before init ends.
        val captureViewContract = createCaptureViewContractDelegate()
        val keepScreenOnSwitcher = KeepScreenOnSwitcher(this)
        val viewPermissionChecker = ViewPermissionCheckerImpl(this)
        val flashlightFeature = FlashlightFeature(context)

        // All camera, flashlight, permission and screen-on work is handed to the presenter through
        // these collaborators.
        presenter = CaptureViewPresenter(
                captureViewContract, keepScreenOnSwitcher,
                viewPermissionChecker, cameraCompatBuilder,
                flashlightFeature, xmlUISettings)

        weakCameraSettings = CameraSettingsWeakRef(presenter)

        // Changes in where the preview sits, reported as an AutoFitTexturePosition, are forwarded
        // to the presenter.
        cameraPreview.setPositionListener(object : AutoFitTextureView.PositionListener {
            override fun onPositionChanged(position: AutoFitTexturePosition) {
                presenter.onCameraPositionChanged(position)
            }
        })

        needPermissionTipView = findViewById(R.id.uic_need_permissions_tip_view)
        needPermissionTipView.setOnClickListener { presenter.onPermissionTipClick() }

        tipTextView = findViewById(R.id.uic_image_capture_tip_text_view)

        // These three run last, after the presenter and all view fields are assigned.
        setCameraPreviewClickListener(cameraPreview)
        applyXmlStringsToViews()
        configureBackListener()
    }

    private fun applyXmlStringsToViews() {
        val permissionTipTitle = findViewById<TextView>(R.id.uic_need_permission_tip_title)
        permissionTipTitle.text = xmlUISettings.camera.needPermissionTipTitle

        val permissionTipMessage = findViewById<TextView>(R.id.uic_need_permission_tip_message)
        permissionTipMessage.text = xmlUISettings.camera.needPermissionTipMessage
    }

    private fun configureBackListener() {
        // Key events reach only a focused view, so the view makes itself focusable in touch mode
        // and takes focus.
        isFocusableInTouchMode = true
        requestFocus()
        setOnKeyListener { _, i, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK) {
                presenter.onBackPressed()
            } else {
                false
            }
        }
    }

    private fun createCaptureViewContractDelegate(): CaptureViewContract {
        // Forwards each contract call to a private method of this view, so those methods stay
        // hidden from users of CaptureView.
        return object : CaptureViewContract {
            private val view = this@CaptureView

            override val rootLayout: CaptureView
                get() = view

            override fun dismissAllDialogs() =
                    view.dismissAllDialogs()

            override fun hideCameraNeedPermission() =
                    view.hideCameraNeedPermission()

            override fun openPermissionSettings() =
                    view.openPermissionSettings()

            override fun showCameraError() =
                    view.showCameraError()

            override fun showCameraInitializing() =
                    view.showCameraInitializing()

            override fun showCameraNeedPermission() =
                    view.showCameraNeedPermission()

            override fun showGrantPermissionInSettingsDialog() =
                    view.showGrantPermissionInSettingsDialog()

            override fun showPermissionRationaleDialog() =
                    view.showPermissionRationaleDialog()

            override fun showTemporaryTip(text: String, duration: Long) =
                    view.showTemporaryTip(text, duration)
        }
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        // The presenter sees the insets first. Consuming the system window part then keeps the
        // FrameLayout from passing them on to its children.
        presenter.onApplyWindowInsets(insets)
        return insets.consumeSystemWindowInsets()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        enableOrientation180FlipListener()
        // Asks for insets to be dispatched again, so onApplyWindowInsets runs for the window just
        // attached.
        ViewCompat.requestApplyInsets(this)
    }

    override fun onDetachedFromWindow() {
        // Disabled before super and cleared, so each new attach builds a fresh listener.
        disableOrientation180FlipListener()
        super.onDetachedFromWindow()
    }

    /**
     * Sets the current capture scenario.
     *
     * Use this method to notify [CaptureView] that the capture scenario has been
     * changed.
     */
    @MainThread
    fun setCaptureScenario(scenario: CaptureScenario) =
            presenter.onSetCaptureScenario(scenario)

    /**
     * Displays tip for a given [duration] with a given [tip] on informative a text view
     */
    @MainThread
    fun showInfoTip(tip: String, duration: Long) =
            presenter.onShowInfoTip(tip, duration)

    /**
     * Starts the camera.
     */
    @MainThread
    fun startCamera() =
            presenter.onStartCamera()

    private fun showCameraInitializing() {
    }

    private fun showCameraError() {
    }

    private fun disableOrientation180FlipListener() {
        orientation180FlipListener?.disable()
        orientation180FlipListener = null
    }

    private fun dismissAllDialogs() {
        // Calls dismiss on every dialog in the list, including ones the user already closed, and
        // leaves the list as it is.
        dialogList.forEach { it.dismiss() }
    }

    private fun enableOrientation180FlipListener() {
        // When the context gives no activity, no listener is created and the presenter is never
        // told of 180° flips.
        context.tryGetActivityFromViewContext()?.let { activity ->
            orientation180FlipListener = Orientation180FlipListener(activity,
                    object : Orientation180FlipListener.Listener {
                        override fun onOrientation180Flip() {
                            presenter.onOrientation180Flip()
                        }
                    })
            orientation180FlipListener?.enable()
        }
    }

    private fun hideCameraNeedPermission() {
        needPermissionTipView.visibility = View.GONE
    }

    private fun openPermissionSettings() {
        // Builds a package: URI for this app, so the settings screen opens on this app's own
        // details page.
        val packageUri = Uri.parse("package:${context.packageName}")
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(packageUri)
        context.startActivity(intent)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setCameraPreviewClickListener(cameraPreview: AutoFitTextureView) {
        // Only ACTION_DOWN is handled, sending the touch point in the preview's own coordinates.
        // Returning true there keeps the rest of the gesture on the preview, and those later
        // events return false here.
        cameraPreview.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    presenter.onPreviewClick(PointF(event.x, event.y))
                    return@setOnTouchListener true
                }
            }
            false
        }
    }

    /**
     * Stops the camera.
     */
    @MainThread
    fun stopCamera() {
        presenter.onStopCamera()
    }

    private fun showCameraNeedPermission() {
        needPermissionTipView.visibility = View.VISIBLE
    }

    private fun showGrantPermissionInSettingsDialog() {
        // Texts come from the XML settings. The positive button asks the presenter to open
        // settings, while the negative one only closes the dialog.
        val dialog = AlertDialog.Builder(context).apply {
            setTitle(xmlUISettings.camera.dialogPermissionSettingsTitle)
            setMessage(xmlUISettings.camera.dialogPermissionSettingsMessage)
            setPositiveButton(xmlUISettings.camera.dialogPermissionSettingsPositiveButton) { _, _ ->
                presenter.onOpenPermissionSettingsClick()
            }
            setNegativeButton(xmlUISettings.camera.dialogPermissionSettingsNegativeButton) { _, _ -> }
        }.create()
        // Recorded before showing, so dismissAllDialogs can reach it.
        dialogList.add(dialog)
        dialog.show()
    }

    private fun showPermissionRationaleDialog() {
        // Same pattern as the settings dialog, but the positive button goes to
        // onPermissionRequestedClick.
        val dialog = AlertDialog.Builder(context).apply {
            setTitle(xmlUISettings.camera.dialogPermissionRationaleTitle)
            setMessage(xmlUISettings.camera.dialogPermissionRationaleMessage)
            setPositiveButton(xmlUISettings.camera.dialogPermissionRationalePositiveButton) { _, _ ->
                presenter.onPermissionRequestedClick()
            }
            setNegativeButton(xmlUISettings.camera.dialogPermissionRationaleNegativeButton) { _, _ -> }
        }.create()
        dialogList.add(dialog)
        dialog.show()
    }

    private fun showTemporaryTip(text: String, duration: Long) {
        tipTextView.showTemporaryText(text, duration)
    }

    /**
     * Allows base camera-related settings.
     */
    interface CameraSettings {

        /**
         * Returns true if the given device has flashlight feature
         */
        @MainThread
        fun hasFlashlight(): Boolean

        @get:MainThread
        @set:MainThread
        var resolution: Resolution

        /**
         * Sizes in pixels, width before height (FULL_HD is 1920 × 1080). The fields are internal,
         * so callers can pick a constant but cannot read its numbers.
         */
        enum class Resolution(internal val width: Int, internal val height: Int) {
            UHD_4K(3840, 2160),
            FULL_HD(1920, 1080),
            HD(1280, 720)
        }

        /**
         * Allows to turn flashlight on/off.
         */
        @get:MainThread
        @set:MainThread
        var isFlashlightEnabled: Boolean
    }

    /**
     * Contains all the extensions of this library.
     *
     * Use this if, for example, you need to extend [android.Manifest.permission] permissions list
     * or if you need to handle a permissions request result.
     */
    interface ExtendedSettings {

        /**
         * Sets additional permissions.
         */
        @MainThread
        fun setAdditionalPermissions(permissions: Array<String>)

        /**
         * Sets permission request result callback.
         */
        @MainThread
        fun setRequestPermissionsResultCallback(callback: ActivityCompat.OnRequestPermissionsResultCallback)
    }

    /**
     * UI options that callers can change at run time, reached through CaptureView.uiSettings;
     * every member is for the main thread.
     */
    interface UISettings {
        @get:MainThread
        @set:MainThread
        var theme: Theme

        /**
         * Color resource ids for each part of the capture UI. The checked-button and
         * capture-button colors have defaults, so the last parameter must be passed by name when
         * those two are skipped.
         */
        enum class Theme(@ColorRes internal val iconBackgroundColorRes: Int,
                         @ColorRes internal val textBackgroundColorRes: Int,
                         @ColorRes internal val iconAndTextColorRes: Int,
                         @ColorRes internal val captureViewColorRes: Int,
                         @ColorRes internal val checkedButtonColorRes: Int =
                                 R.color.uic_checked_button,
                         @ColorRes internal val captureButtonColorRes: Int =
                                 R.color.uic_capture_button_color,
                         @ColorRes internal val multiPageEditorButtonColorRes: Int) {
            /**
             * LIGHT and DARK both keep the default checked and capture button colors and differ
             * only in the other five.
             */
            LIGHT(R.color.uic_light_icon_background, R.color.uic_light_text_background,
                    R.color.uic_light_icon_and_text, R.color.uic_light_capture_view,
                    multiPageEditorButtonColorRes = R.color.uic_light_multi_page_editor_button),
            DARK(R.color.uic_dark_icon_background, R.color.uic_dark_text_background,
                    R.color.uic_dark_icon_and_text, R.color.uic_dark_capture_view,
                    multiPageEditorButtonColorRes = R.color.uic_dark_multi_page_editor_button)
        }

        /**
         * Changes default color to a specified one.
         */
        @get:MainThread
        @set:MainThread
        @setparam:ColorRes
        var customColor: Int?

        /**
         * Shows or hides Gallery button on capture view.
         */
        @get:MainThread
        @set:MainThread
        var isGalleryButtonVisible: Boolean

        /**
         * Shows or hides Capture button on capture view.
         */
        @get:MainThread
        @set:MainThread
        var isCaptureButtonVisible: Boolean

        /**
         * Shows or hides Autocapture button on capture view.
         */
        @get:MainThread
        @set:MainThread
        var isAutoCaptureButtonVisible: Boolean

        /**
         * Shows or hides Cancel button on capture view.
         */
        @get:MainThread
        @set:MainThread
        var isCancelButtonVisible: Boolean

        /**
         * Shows or hides Flashlight button on capture view.
         */
        @get:MainThread
        @set:MainThread
        var isFlashlightButtonVisible: Boolean
    }
}
