package com.mitavik.mobile.uicomponents.internal.scenario

import android.content.Context
import android.os.HandlerThread
import android.widget.FrameLayout
import androidx.annotation.MainThread
import com.mitavik.mobile.uicomponents.CaptureView
import com.mitavik.mobile.uicomponents.internal.UISettings
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraFeaturesCompat
import com.mitavik.mobile.uicomponents.internal.ui.navigation.BackListener
import com.mitavik.mobile.uicomponents.internal.ui.navigation.ScreenNavigator
import com.mitavik.mobile.uicomponents.scenario.CaptureScenario

/**
 * Базовый сценарий захвата со всеми переиспользуемыми компонентами.
 */
abstract class BaseCaptureScenario internal constructor() : CaptureScenario {

    /**
     * @param camera контролирует камеру.
     * @param cameraSettings настройки с которыми была проинициализирована камера.
     * @param rootLayout root layout для сценария, если на нем используются свои view.
     * @param uiSettings настройка интерфейса.
     * @param handlerThread поток обработки кадров с камеры.
     * @param context контекст.
     * @param screenNavigator для навигации между экранами.
     * @param backListener для навигации назад.
     */
    internal class Dependencies(
        val camera: CameraFeaturesCompat,
        val cameraSettings: CaptureView.CameraSettings,
        val rootLayout: FrameLayout,
        val uiSettings: UISettings,
        val handlerThread: HandlerThread,
        val context: Context,
        val screenNavigator: ScreenNavigator,
        val backListener: BackListener
    )

    /**
     * True only between setCameraReady and setCameraStop, matching whether dependencies can be
     * read.
     */
    protected var isScenarioReadyToUse = false

    /**
     * Null before setCameraReady and after setCameraStop.
     */
    private var cameraDependencies: Dependencies? = null
    /**
     * Throws IllegalStateException "Camera is not ready" when read while no dependencies are
     * stored.
     */
    internal val dependencies: Dependencies
        get() = cameraDependencies ?: error("Camera is not ready")

    /**
     * Вызывается после того как камера была полностью инициализирована.
     */
    internal open fun setCameraReady(dependencies: Dependencies) {
        // Store the dependencies and set the flag before calling onCameraReady, so the override
        // can read dependencies and sees the scenario as ready.
        cameraDependencies = dependencies
        isScenarioReadyToUse = true
        onCameraReady()
    }

    @MainThread
    protected abstract fun onCameraReady()

    /**
     * Вызывается во время остановки камеры.
     */
    internal open fun setCameraStop() {
        // The callback runs before dependencies are cleared, so implementations can still use them
        // to release resources; reversing the order makes dependencies throw inside onCameraStop.
        onCameraStop()
        cameraDependencies = null
        isScenarioReadyToUse = false
    }

    @MainThread
    protected abstract fun onCameraStop()
}
