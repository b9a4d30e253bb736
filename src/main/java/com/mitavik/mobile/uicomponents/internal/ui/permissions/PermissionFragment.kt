package com.mitavik.mobile.uicomponents.internal.ui.permissions

interface PermissionFragment {
    fun dispatchRequestPermissionsWhenFragmentReady(
        permissions: Array<String>,
        requestCode: Int
    )

    fun setPermissionChecker(checker: ViewPermissionCheckerImpl?)
}
