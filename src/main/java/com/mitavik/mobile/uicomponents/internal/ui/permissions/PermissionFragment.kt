/*
 * Common contract of both permission fragments: send or store a request, and receive results
 * through a checker.
 */
package com.mitavik.mobile.uicomponents.internal.ui.permissions

internal interface PermissionFragment {
    fun dispatchRequestPermissionsWhenFragmentReady(
        permissions: Array<String>,
        requestCode: Int
    )

    fun setPermissionChecker(checker: ViewPermissionCheckerImpl?)
}
