/*
 * AndroidX counterpart of the platform permission fragment with the same delegate wiring, except
 * that requests always go straight to requestPermissions with no SDK check.
 */
package com.mitavik.mobile.uicomponents.internal.ui.permissions

import android.content.Context
import androidx.fragment.app.Fragment

internal class SupportPermissionFragment : Fragment(),
                                          PermissionFragment {

    private val delegate = DispatchedFragmentPermissionDelegate(
        requestPermissions = { permissions, requestCode ->
            requestPermissions(
                permissions,
                requestCode
            )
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
     * Passing null detaches the checker, so later results are dropped by the delegate.
     */
    override fun setPermissionChecker(checker: ViewPermissionCheckerImpl?) {
        delegate.checker = checker
    }
}
