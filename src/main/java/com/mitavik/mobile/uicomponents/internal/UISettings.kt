/*
 * Holds the view's appearance options: the theme, an optional custom color, the visibility of five
 * buttons, the window insets and the camera texture position. Each setter stores the new value and
 * then calls listener.onChange(this), so the listener sees the updated state. Assigning listener
 * itself triggers no callback, and xmlUISettings is fixed at construction.
 */
package com.mitavik.mobile.uicomponents.internal

import android.view.WindowInsets
import com.mitavik.mobile.uicomponents.CaptureView
import com.mitavik.mobile.uicomponents.internal.ui.camera.view.AutoFitTexturePosition

internal class UISettings(
        val xmlUISettings: XmlUISettings
) : CaptureView.UISettings {
    override var theme: CaptureView.UISettings.Theme = CaptureView.UISettings.Theme.LIGHT
        set(value) {
            field = value
            notifyListener()
        }

    override var customColor: Int? = null
        set(value) {
            field = value
            notifyListener()
        }

    override var isFlashlightButtonVisible: Boolean = true
        set(value) {
            field = value
            notifyListener()
        }

    override var isCaptureButtonVisible: Boolean = true
        set(value) {
            field = value
            notifyListener()
        }

    override var isGalleryButtonVisible: Boolean = true
        set(value) {
            field = value
            notifyListener()
        }

    override var isAutoCaptureButtonVisible: Boolean = true
        set(value) {
            field = value
            notifyListener()
        }

    override var isCancelButtonVisible: Boolean = true
        set(value) {
            field = value
            notifyListener()
        }

    var windowInsets: WindowInsets? = null
        set(value) {
            field = value
            notifyListener()
        }
        get() {
            // Each read returns a new WindowInsets copied from the stored one, or null, so callers
            // get their own instance rather than the stored object.
            return field?.let { WindowInsets(it) }
        }

    var cameraPosition: AutoFitTexturePosition? = null
        set(value) {
            field = value
            notifyListener()
        }

    var listener: Listener? = null

    /**
     * Runs on every assignment, even when the value is unchanged, and calls the listener directly
     * on the caller's thread. With no listener, changes pass silently, and a listener set later
     * gets no replay of earlier changes.
     */
    private fun notifyListener() {
        listener?.onChange(this)
    }

    interface Listener {
        fun onChange(uiSettings: UISettings)
    }
}
