/*
 * Platform Fragment that hands permission requests and results to
 * DispatchedFragmentPermissionDelegate, so a request made before the fragment is added is sent
 * from onAttach and results reach the assigned ViewPermissionCheckerImpl.
 */
package com.mitavik.mobile.uicomponents.internal.ui.permissions

import android.app.Fragment
import android.content.Context
import com.mitavik.mobile.uicomponents.internal.utils.SdkVersionUtils

internal class DeprecatedPermissionFragment : Fragment(),
                                              PermissionFragment {

    private val delegate = DispatchedFragmentPermissionDelegate(
        requestPermissions = { permissions, requestCode ->
            if (SdkVersionUtils.hasMarshmallow()) {
                requestPermissions(
                    permissions,
                    requestCode
                )
            }
        },
        isAdded = { isAdded }
    )

    override fun dispatchRequestPermissionsWhenFragmentReady(
        permissions: Array<String>,
        requestCode: Int
    ) {
        delegate.dispatchRequestPermissionsWhenReady(
            permissions,
            requestCode
        )
    }

    /**
     * Sends a request that was stored while the fragment was not yet added.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        delegate.onAttach()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        delegate.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    /**
     * Passing null detaches the checker, and later results are then dropped.
     */
    override fun setPermissionChecker(checker: ViewPermissionCheckerImpl?) {
        delegate.checker = checker
    }
}
