package com.mitavik.mobile.uicomponents.internal

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

internal class XmlUISettings(
        val camera: Camera,
        val image: Image,
        val multiPageImage: MultiPageImage
) {
    class Camera(
            val needPermissionTipTitle: String,
            val needPermissionTipMessage: String,
            val dialogPermissionRationalePositiveButton: String,
            val dialogPermissionRationaleNegativeButton: String,
            val dialogPermissionRationaleTitle: String,
            val dialogPermissionRationaleMessage: String,
            val dialogPermissionSettingsPositiveButton: String,
            val dialogPermissionSettingsNegativeButton: String,
            val dialogPermissionSettingsTitle: String,
            val dialogPermissionSettingsMessage: String
    )

    class Image(
            val lookingForDocumentTip: String,
            val moveCloserTip: String,
            val dontMoveTip: String
    )

    class MultiPageImage(
            val cropScreenTitle: String,
            val cropAutoCropButton: String,
            val cropCancelButton: String,
            val cropAcceptButton: String,
            val cameraNumberOfCapturedPagesFixedCount: Int,
            @PluralsRes
            val cameraNumberOfCapturedPages: Int,
            val editorAddPageButton: String,
            val editorNextDocumentButton: String,
            val editorDoneButton: String,
            @StringRes
            val editorCurrentDocumentIndexRes: Int,
            val editorDeleteAllWarningTitle: String,
            val editorDeleteAllWarningMessage: String,
            val editorDeleteAllWarningPositiveButton: String,
            val editorDeleteAllWarningNegativeButton: String,
            val editorDeletePageWarningTitle: String,
            val editorDeletePageWarningMessage: String,
            val editorDeletePageWarningPositiveButton: String,
            val editorDeletePageWarningNegativeButton: String,
            val editorErrorTitle: String,
            val editorErrorMessage: String,
            val editorAddMorePages: String,
            val editorRetake: String,
            val editorDeletePage: String,
            val editorDeleteAll: String,
            val editorPageDeleted: String,
            val previewTitle: String
    )
}
