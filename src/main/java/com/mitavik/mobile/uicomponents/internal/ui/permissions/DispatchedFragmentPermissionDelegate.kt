/*
 * A flag plus the stored permissions and code act as a one-slot queue that onAttach drains, and
 * results pass to the checker unchanged.
 */
package com.mitavik.mobile.uicomponents.internal.ui.permissions

// Shared permission request logic of DeprecatedPermissionFragment and SupportPermissionFragment:
// a request made before the fragment is added is kept and sent on attach
internal class DispatchedFragmentPermissionDelegate(
    private val requestPermissions: (Array<String>, Int) -> Unit,
    private val isAdded: () -> Boolean
) {

    /**
     * A second request before attach overwrites the first, so only the latest is sent.
     */
    private var permissions: Array<String> = emptyArray()
    private var hasDispatchedPermissionRequest = false
    private var requestCode: Int = 0
    var checker: ViewPermissionCheckerImpl? = null

    fun dispatchRequestPermissionsWhenReady(
        permissions: Array<String>,
        requestCode: Int
    ) {
        if (isAdded()) {
            requestPermissions(
                permissions,
                requestCode
            )
        } else {
            // Set only on this path; a request sent at once leaves nothing for onAttach.
            hasDispatchedPermissionRequest = true
            this.permissions = permissions
            this.requestCode = requestCode
        }
    }

    fun onAttach() {
        if (hasDispatchedPermissionRequest) {
            // Cleared before sending, so a later re-attach does not repeat the request.
            hasDispatchedPermissionRequest = false
            requestPermissions(
                permissions,
                requestCode
            )
        }
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // With no checker set, the result is silently dropped.
        checker?.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }
}
