package com.mitavik.mobile.uicomponents.internal.ui.permissions

import java.lang.ref.WeakReference

/**
 * Checks and requests permissions; request results come back through PermissionListener.
 */
interface PermissionChecker {
    /**
     * The listener is passed wrapped in a WeakReference, and null is accepted.
     */
    fun setListener(listenerWeakRef: WeakReference<PermissionListener>?)

    fun requestPermissions(
        permissions: Array<String>,
        requestCode: Int
    )

    fun checkPermission(permission: String): Int

    /**
     * Gets whether you should show UI with rationale for requesting [permission].
     *
     * @param permission A permission your app wants to request.
     * @return Whether you can show permission rationale UI.
     */
    fun shouldShowRequestPermissionRationale(permission: String): Boolean

    interface PermissionListener {

        fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
        ): Boolean
    }
}
