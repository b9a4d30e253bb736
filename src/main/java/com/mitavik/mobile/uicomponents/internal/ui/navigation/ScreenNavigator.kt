/*
 * Reports to one listener whether a fragment occupies the container's id in the hosting activity's
 * fragment manager. The manager is resolved lazily on first access, which also records the current
 * state and subscribes to back stack changes. After that, only transitions are reported, while
 * assigning a listener reports the current state at once.
 */
package com.mitavik.mobile.uicomponents.internal.ui.navigation

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.mitavik.mobile.uicomponents.R
import com.mitavik.mobile.uicomponents.internal.ui.tryGetActivityFromViewContext

/**
 * Tracks whether the given container is visible or overlapped by a fragment placed into it.
 * Uses the supportFragmentManager of the hosting FragmentActivity and listens to its back stack
 * changes to notify [ContainerVisibilityListener] when the visibility changes.
 */
internal class ScreenNavigator(private val container: ViewGroup) {
    /**
     * Stays false until the lazy manager initializer overwrites it with the real state.
     */
    private var previousIsContainerVisible: Boolean = false
    val fragmentManager: FragmentManager by lazy { getAccessToFragmentManager() }
    var listener: ContainerVisibilityListener? = null
        set(value) {
            field = value
            // Reading fragmentManager here can run the lazy initializer first, so the state is
            // recorded and the back stack subscription exists before the check.
            value?.apply {
                if (isContainerVisible(fragmentManager)) {
                    onContainerVisible()
                } else {
                    onContainerOverlapped()
                }
            }
        }

    init {
        // Without an id, fragments could not be placed into or looked up in this container.
        if (container.id == View.NO_ID) {
            container.id = R.id.uic_screen_navigator_container
        }
    }

    private fun getAccessToFragmentManager(): FragmentManager {
        val activity = container.context.tryGetActivityFromViewContext()
        return if (activity is FragmentActivity) {
            activity.supportFragmentManager
        } else {
            // Thrown on the first access of fragmentManager when the view's context does not yield
            // a FragmentActivity.
            throw IllegalStateException("Current scenario works only on FragmentActivity")
        }.apply {
            previousIsContainerVisible = isContainerVisible(this)

            addOnBackStackChangedListener { onBackStackChanged() }
        }
    }

    /**
     * Visible means no fragment is currently attached under the container's id.
     */
    private fun isContainerVisible(manager: FragmentManager): Boolean =
        manager.findFragmentById(getContainerId()) == null

    private fun onBackStackChanged() {
        val isVisibleNow = isContainerVisible(fragmentManager)
        val isVisibilityChanged = isVisibleNow != previousIsContainerVisible
        // E.g. previous true and a fragment is added: false differs, so onContainerOverlapped
        // fires; a second fragment replacing it keeps false, so nothing fires.
        if (isVisibilityChanged) {
            if (isVisibleNow) {
                listener?.onContainerVisible()
            } else {
                listener?.onContainerOverlapped()
            }
        }
        // Updated even when nothing changed, so the next comparison uses the latest state.
        previousIsContainerVisible = isVisibleNow
    }

    fun getContainerId(): Int = container.id

    interface ContainerVisibilityListener {
        fun onContainerVisible()
        fun onContainerOverlapped()
    }
}
