package com.mitavik.mobile.uicomponents.internal

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.PointF
import android.os.HandlerThread
import android.view.WindowInsets
import androidx.annotation.MainThread
import com.mitavik.mobile.uicomponents.CaptureView
import com.mitavik.mobile.uicomponents.internal.di.ServiceLocator
import com.mitavik.mobile.uicomponents.internal.scenario.BaseCaptureScenario
import com.mitavik.mobile.uicomponents.internal.ui.KeepScreenOnSwitcher
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraCompat
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraCompatBuilder
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraCompatCallbacks
import com.mitavik.mobile.uicomponents.internal.ui.camera.FlashlightFeature
import com.mitavik.mobile.uicomponents.internal.ui.camera.Resolution
import com.mitavik.mobile.uicomponents.internal.ui.camera.view.AutoFitTexturePosition
import com.mitavik.mobile.uicomponents.internal.ui.navigation.BackListener
import com.mitavik.mobile.uicomponents.internal.ui.navigation.ScreenNavigator
import com.mitavik.mobile.uicomponents.internal.ui.permissions.PermissionChecker
import com.mitavik.mobile.uicomponents.internal.utils.Logger
import com.mitavik.mobile.uicomponents.scenario.CaptureScenario
import java.lang.ref.WeakReference

/**
 * Presenter of [CaptureView]: camera permission, camera life cycle and the capture scenario bound to the camera.
 */
@MainThread
internal class CaptureViewPresenter(
    private val view: CaptureViewContract,
    private val keepScreenOnSwitcher: KeepScreenOnSwitcher,
    private val permissionChecker: PermissionChecker,
    private val cameraCompatBuilder: CameraCompatBuilder,
    private val flashlightFeature: FlashlightFeature,
    xmlUISettings: XmlUISettings
) : CaptureView.CameraSettings, CameraCompatCallbacks, PermissionChecker.PermissionListener {

    val extendedSettings = ExtendedSettingsImpl()
    val uiSettings = UISettings(xmlUISettings)

    private val cameraSettingsRepository = CaptureCameraSettingsRepository()
    private val backListener = BackListener()

    private var camera: CameraCompat? = null
    private var handlerThread: HandlerThread? = null
    private var screenNavigator: ScreenNavigator? = null
    private var scenario: BaseCaptureScenario? = null
    private var dependencies: BaseCaptureScenario.Dependencies? = null

    /** The user asked to start the camera (it starts once the permissions are granted). */
    private var isStartRequested = false

    /** The camera permission was denied with "don't ask again": only the settings can grant it. */
    private var isPermissionDeniedForever = false

    init {
        permissionChecker.setListener(WeakReference(this))
    }

    override var resolution: CaptureView.CameraSettings.Resolution
        get() = cameraSettingsRepository.resolution
        set(value) {
            if (cameraSettingsRepository.resolution == value) return
            cameraSettingsRepository.resolution = value
            restartCameraIfStarted()
        }

    override var isFlashlightEnabled: Boolean
        get() = cameraSettingsRepository.isFlashlightEnabled
        set(value) {
            cameraSettingsRepository.isFlashlightEnabled = value
            camera?.isFlashlightEnabled = value
        }

    override fun hasFlashlight(): Boolean {
        val camera = camera
        return if (camera != null && camera.isCameraReady) camera.hasFlashlight() else flashlightFeature.hasFlashlight()
    }

    fun onStartCamera() {
        isStartRequested = true
        val permissions = getRequiredPermissions()
        if (permissions.all { permissionChecker.checkPermission(it) == PackageManager.PERMISSION_GRANTED }) {
            view.hideCameraNeedPermission()
            startCamera()
        } else {
            view.showCameraNeedPermission()
            permissionChecker.requestPermissions(permissions, PERMISSIONS_REQUEST_CODE)
        }
    }

    fun onStopCamera() {
        isStartRequested = false
        stopCamera()
        view.dismissAllDialogs()
    }

    fun onSetCaptureScenario(captureScenario: CaptureScenario) {
        val newScenario = captureScenario as? BaseCaptureScenario
            ?: throw IllegalArgumentException("Unknown capture scenario")
        if (newScenario === scenario) return
        val dependencies = dependencies
        if (dependencies != null) {
            scenario?.setCameraStop()
        }
        scenario = newScenario
        if (dependencies != null) {
            newScenario.setCameraReady(dependencies)
        }
    }

    fun onShowInfoTip(tip: String, duration: Long) {
        view.showTemporaryTip(tip, duration)
    }

    fun onPermissionTipClick() {
        when {
            isPermissionDeniedForever -> view.showGrantPermissionInSettingsDialog()
            permissionChecker.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) ->
                view.showPermissionRationaleDialog()
            else -> permissionChecker.requestPermissions(getRequiredPermissions(), PERMISSIONS_REQUEST_CODE)
        }
    }

    fun onPermissionRequestedClick() {
        permissionChecker.requestPermissions(getRequiredPermissions(), PERMISSIONS_REQUEST_CODE)
    }

    fun onOpenPermissionSettingsClick() {
        view.openPermissionSettings()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ): Boolean {
        if (requestCode != PERMISSIONS_REQUEST_CODE) return false
        extendedSettings.callback?.onRequestPermissionsResult(requestCode, permissions, grantResults)

        val cameraIndex = permissions.indexOf(Manifest.permission.CAMERA)
        val isCameraGranted = cameraIndex >= 0 && cameraIndex < grantResults.size &&
                grantResults[cameraIndex] == PackageManager.PERMISSION_GRANTED
        if (isCameraGranted) {
            isPermissionDeniedForever = false
            view.hideCameraNeedPermission()
            if (isStartRequested) {
                startCamera()
            }
        } else {
            isPermissionDeniedForever =
                !permissionChecker.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
            view.showCameraNeedPermission()
        }
        return true
    }

    fun onPreviewClick(point: PointF) {
        val camera = camera ?: return
        val position = uiSettings.cameraPosition ?: return
        if (!camera.isCameraReady) return
        val area = getClickAreaOnCamera(point, position)
        camera.focus(area)
        camera.setMeteringArea(area)
    }

    fun onCameraPositionChanged(position: AutoFitTexturePosition) {
        uiSettings.cameraPosition = position
    }

    fun onApplyWindowInsets(insets: WindowInsets) {
        uiSettings.windowInsets = insets
    }

    fun onBackPressed(): Boolean = backListener.onBackPressed()

    /**
     * The display was turned by 180 degrees: the preview must be set up again for the new orientation.
     */
    fun onOrientation180Flip() {
        restartCameraIfStarted()
    }

    override fun onBackFacingCameraNotFound() {
        Logger.w(TAG, "Back-facing camera not found")
        view.showCameraError()
    }

    override fun onCameraError(error: Int) {
        Logger.w(TAG, "Camera error $error")
        view.showCameraError()
    }

    override fun onCameraReady() {
        val camera = camera ?: return
        val handlerThread = handlerThread ?: return
        val rootLayout = view.rootLayout ?: return
        camera.isFlashlightEnabled = cameraSettingsRepository.isFlashlightEnabled
        val navigator = screenNavigator ?: ScreenNavigator(rootLayout).also { screenNavigator = it }
        val dependencies = BaseCaptureScenario.Dependencies(
            camera,
            CameraSettingsWeakRef(this),
            rootLayout,
            uiSettings,
            handlerThread,
            rootLayout.context,
            navigator,
            backListener
        )
        this.dependencies = dependencies
        // screens of the scenarios (page viewer, crop) take these from the service locator
        ServiceLocator.openScope(CAMERA_SCOPE)
        ServiceLocator.addDependency(ScreenNavigator::class.java, navigator, CAMERA_SCOPE)
        ServiceLocator.addDependency(UISettings::class.java, uiSettings, CAMERA_SCOPE)
        ServiceLocator.addDependency(BackListener::class.java, backListener, CAMERA_SCOPE)
        scenario?.setCameraReady(dependencies)
    }

    private fun startCamera() {
        if (camera != null) return
        view.showCameraInitializing()
        val thread = HandlerThread(CAMERA_THREAD_NAME).apply { start() }
        handlerThread = thread
        val newCamera = cameraCompatBuilder
            .callbacks(this)
            .flashlight(cameraSettingsRepository.isFlashlightEnabled)
            .preferredResolution(cameraSettingsRepository.resolution.toCameraResolution())
            .build()
        camera = newCamera
        keepScreenOnSwitcher.switchOn()
        newCamera.open()
    }

    private fun stopCamera() {
        val camera = camera ?: return
        if (dependencies != null) {
            scenario?.setCameraStop()
            dependencies = null
            ServiceLocator.closeScope(CAMERA_SCOPE)
        }
        camera.release()
        camera.destroy()
        this.camera = null
        handlerThread?.quitSafely()
        handlerThread = null
        keepScreenOnSwitcher.switchOff()
    }

    private fun restartCameraIfStarted() {
        if (camera != null) {
            stopCamera()
            startCamera()
        }
    }

    private fun getRequiredPermissions(): Array<String> =
        (arrayOf(Manifest.permission.CAMERA) + extendedSettings.additionalPermissions).distinct().toTypedArray()

    private fun CaptureView.CameraSettings.Resolution.toCameraResolution(): Resolution =
        Resolution.values().first { it.width == width && it.height == height }

    private companion object {
        const val TAG = "CaptureViewPresenter"
        const val CAMERA_THREAD_NAME = "CaptureViewCameraThread"
        const val CAMERA_SCOPE = "capture view camera scope"
        const val PERMISSIONS_REQUEST_CODE = 0x7a1
    }
}
