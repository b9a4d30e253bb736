/*
 * Stores the additional permissions and the permission-result callback set through the public
 * ExtendedSettings API, and exposes both read-only to internal code. Until they are set, the
 * permissions are an empty array and the callback is null.
 */
package com.mitavik.mobile.uicomponents.internal

import androidx.core.app.ActivityCompat
import com.mitavik.mobile.uicomponents.CaptureView

internal class ExtendedSettingsImpl : CaptureView.ExtendedSettings {
    private var permissionCallback: ActivityCompat.OnRequestPermissionsResultCallback? = null
    private var additionalPermissionsValue: Array<String> = emptyArray()

    val callback: ActivityCompat.OnRequestPermissionsResultCallback?
        get() = permissionCallback

    val additionalPermissions: Array<String>
        get() = additionalPermissionsValue

    override fun setAdditionalPermissions(permissions: Array<String>) {
        // The caller's array reference is stored as given, so later changes the caller makes to
        // that array show through additionalPermissions.
        additionalPermissionsValue = permissions
    }

    override fun setRequestPermissionsResultCallback(callback: ActivityCompat.OnRequestPermissionsResultCallback) {
        permissionCallback = callback
    }
}
