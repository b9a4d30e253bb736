/*
 * Reads the CaptureView text attributes from a layout's AttributeSet once and freezes them into an
 * immutable XmlUISettings tree with three groups: camera permission texts, single-image tips and
 * multi-page screen texts. loadXmlUISettings obtains a TypedArray for the CaptureView styleable
 * and resolves each attribute through one of two local helpers, both of which fall back to the
 * library's own resources. It then builds the tree and recycles the array in a finally block. Most
 * fields are finished strings, but three multi-page fields are resource IDs left for the consumer
 * to resolve.
 */
package com.mitavik.mobile.uicomponents.internal

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.annotation.AnyRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.annotation.StyleableRes
import com.mitavik.mobile.uicomponents.R

/**
 * All properties are vals, so the texts read at load time stay fixed for the life of the object.
 * Picking up changed attributes or another locale requires calling loadXmlUISettings again with a
 * suitable Context.
 */
internal class XmlUISettings(
        val camera: Camera,
        val image: Image,
        val multiPageImage: MultiPageImage
) {
    /**
     * Texts for the tip about missing camera permission and for two permission dialogs: a
     * rationale dialog and one pointing to the system settings. Each dialog gets a title, a
     * message, and positive and negative button labels.
     */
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

    /**
     * Tips for single-image capture. Each is a resolved string, taken from its XML attribute when
     * set and otherwise from the matching uic_ics_ string resource.
     */
    class Image(
            val lookingForDocumentTip: String,
            val moveCloserTip: String,
            val dontMoveTip: String
    )

    /**
     * Texts for the multi-page crop, camera, editor and preview screens.
     * cameraNumberOfCapturedPagesFixedCount, cameraNumberOfCapturedPages and
     * editorCurrentDocumentIndexRes hold resource IDs rather than text, so the code that displays
     * them must resolve them. By default, cameraNumberOfCapturedPages points to a plurals resource
     * and the other two point to string resources.
     */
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

/**
 * The TypedArray is recycled by the null-safe call in the finally block at the end. Because the
 * Recycle lint check is suppressed here, deleting or moving that call would raise no warning.
 */
@SuppressLint("Recycle")
internal fun loadXmlUISettings(context: Context, attributeSet: AttributeSet?): XmlUISettings {
    // A null attributeSet leaves typedArray null, and then both helpers below return the library
    // default for every field. With a non-null set, any attribute the layout does not set is also
    // resolved to its default.
    val typedArray = attributeSet?.let { context.obtainStyledAttributes(it, R.styleable.CaptureView) }

    // Local extension on a nullable TypedArray that closes over context. It returns the
    // attribute's string when the layout sets one, and otherwise context.getString(defResId). For
    // example, if camera_need_permission_tip_title is unset, needPermissionTipTitle becomes the
    // text of uic_camera_need_permission_tip_title.
    fun TypedArray?.getStringFromAttrOrDefault(@StyleableRes index: Int, @StringRes defResId: Int): String {
        // let is inline, so this return leaves getStringFromAttrOrDefault itself with the
        // attribute value. A null receiver and an attribute missing from the set both fall through
        // to the default.
        this?.getString(index)?.let { return it }
        // Throws Resources.NotFoundException if defResId names no string resource. The enclosing
        // try still reaches its finally block, so the TypedArray is recycled before the exception
        // propagates.
        return context.getString(defResId)
    }

    // Returns a resource ID without resolving it, for fields whose consumers need the ID itself.
    // For example, if mpics_editor_current_document_index is unset, editorCurrentDocumentIndexRes
    // becomes R.string.uic_mpics_editor_current_document_index.
    fun TypedArray?.getReferenceAttrOrDefault(@StyleableRes index: Int, @AnyRes defResId: Int): Int {
        // getResourceId returns defResId when the attribute is missing or holds no resource
        // reference, and the elvis operator covers a null TypedArray. The result is therefore
        // defResId in every fallback case.
        return this?.getResourceId(index, defResId) ?: defResId
    }

    // try is used as an expression: the XmlUISettings is fully built before finally runs.
    // Recycling therefore cannot change the returned value, which holds only strings and integers
    // read out of the array.
    return try {
        // Each argument pairs a CaptureView styleable index with its default resource. The
        // arguments are evaluated in order against the same TypedArray, and all of them must
        // finish before the recycle below. The strings are resolved once, here, so a later locale
        // or theme change does not reach the returned object.
        XmlUISettings(
                camera = XmlUISettings.Camera(
                        needPermissionTipTitle = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_camera_need_permission_tip_title,
                                defResId = R.string.uic_camera_need_permission_tip_title
                        ),
                        needPermissionTipMessage = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_camera_need_permission_tip_message,
                                defResId = R.string.uic_camera_need_permission_tip_message
                        ),
                        dialogPermissionRationalePositiveButton = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_camera_dialog_permission_rationale_positive_button,
                                defResId = R.string.uic_camera_dialog_permission_rationale_positive_button
                        ),
                        dialogPermissionRationaleNegativeButton = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_camera_dialog_permission_rationale_negative_button,
                                defResId = R.string.uic_camera_dialog_permission_rationale_negative_button
                        ),
                        dialogPermissionRationaleTitle = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_camera_dialog_permission_rationale_title,
                                defResId = R.string.uic_camera_dialog_permission_rationale_title
                        ),
                        dialogPermissionRationaleMessage = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_camera_dialog_permission_rationale_message,
                                defResId = R.string.uic_camera_dialog_permission_rationale_message
                        ),
                        dialogPermissionSettingsPositiveButton = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_camera_dialog_permission_settings_positive_button,
                                defResId = R.string.uic_camera_dialog_permission_settings_positive_button
                        ),
                        dialogPermissionSettingsNegativeButton = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_camera_dialog_permission_settings_negative_button,
                                defResId = R.string.uic_camera_dialog_permission_settings_negative_button
                        ),
                        dialogPermissionSettingsTitle = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_camera_dialog_permission_settings_title,
                                defResId = R.string.uic_camera_dialog_permission_settings_title
                        ),
                        dialogPermissionSettingsMessage = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_camera_dialog_permission_settings_message,
                                defResId = R.string.uic_camera_dialog_permission_settings_message
                        )
                ),
                image = XmlUISettings.Image(
                        lookingForDocumentTip = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_ics_looking_for_document_tip,
                                defResId = R.string.uic_ics_looking_for_document_tip
                        ),
                        moveCloserTip = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_ics_move_closer_tip,
                                defResId = R.string.uic_ics_move_closer_tip
                        ),
                        dontMoveTip = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_ics_dont_move_tip,
                                defResId = R.string.uic_ics_dont_move_tip
                        )
                ),
                multiPageImage = XmlUISettings.MultiPageImage(
                        cropScreenTitle = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_crop_screen_title,
                                defResId = R.string.uic_mpics_crop_edit
                        ),
                        cropAutoCropButton = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_crop_auto_crop_button,
                                defResId = R.string.uic_mpics_crop_auto
                        ),
                        cropCancelButton = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_crop_cancel_button,
                                defResId = R.string.uic_mpics_crop_cancel
                        ),
                        cropAcceptButton = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_crop_accept_button,
                                defResId = R.string.uic_mpics_crop_accept
                        ),
                        cameraNumberOfCapturedPagesFixedCount = typedArray.getReferenceAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_camera_number_of_captured_pages_fixed_count,
                                defResId = R.string.uic_mpics_camera_number_of_captured_pages_fixed_count
                        ),
                        cameraNumberOfCapturedPages = typedArray.getReferenceAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_camera_number_of_captured_pages,
                                defResId = R.plurals.uic_mpics_camera_number_of_captured_pages
                        ),
                        editorAddPageButton = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_add_page_button,
                                defResId = R.string.uic_mpics_editor_add_page_button
                        ),
                        editorNextDocumentButton = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_next_document_button,
                                defResId = R.string.uic_mpics_editor_next_document_button
                        ),
                        editorDoneButton = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_done_button,
                                defResId = R.string.uic_mpics_editor_done_button
                        ),
                        editorCurrentDocumentIndexRes = typedArray.getReferenceAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_current_document_index,
                                defResId = R.string.uic_mpics_editor_current_document_index
                        ),
                        editorDeleteAllWarningTitle = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_delete_all_warning_title,
                                defResId = R.string.uic_mpics_editor_delete_all_warning_title
                        ),
                        editorDeleteAllWarningMessage = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_delete_all_warning_message,
                                defResId = R.string.uic_mpics_editor_delete_all_warning_message
                        ),
                        editorDeleteAllWarningPositiveButton = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_delete_all_warning_positive_button,
                                defResId = R.string.uic_mpics_editor_delete_all_warning_positive_button
                        ),
                        editorDeleteAllWarningNegativeButton = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_delete_all_warning_negative_button,
                                defResId = R.string.uic_mpics_editor_delete_all_warning_negative_button
                        ),
                        editorDeletePageWarningTitle = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_delete_page_warning_title,
                                defResId = R.string.uic_mpics_editor_delete_page_warning_title
                        ),
                        editorDeletePageWarningMessage = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_delete_page_warning_message,
                                defResId = R.string.uic_mpics_editor_delete_page_warning_message
                        ),
                        editorDeletePageWarningPositiveButton = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_delete_page_warning_positive_button,
                                defResId = R.string.uic_mpics_editor_delete_page_warning_positive_button
                        ),
                        editorDeletePageWarningNegativeButton = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_delete_page_warning_negative_button,
                                defResId = R.string.uic_mpics_editor_delete_page_warning_negative_button
                        ),
                        editorErrorTitle = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_error_title,
                                defResId = R.string.uic_mpics_editor_error_title
                        ),
                        editorErrorMessage = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_error_button,
                                defResId = R.string.uic_mpics_editor_error_button
                        ),
                        editorAddMorePages = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_add_more_pages,
                                defResId = R.string.uic_mpics_editor_add_more_pages
                        ),
                        editorRetake = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_retake,
                                defResId = R.string.uic_mpics_editor_retake
                        ),
                        editorDeletePage = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_delete_page,
                                defResId = R.string.uic_mpics_editor_delete_page
                        ),
                        editorDeleteAll = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_delete_all,
                                defResId = R.string.uic_mpics_editor_delete_all
                        ),
                        editorPageDeleted = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_editor_page_deleted,
                                defResId = R.string.uic_mpics_editor_page_deleted
                        ),
                        previewTitle = typedArray.getStringFromAttrOrDefault(
                                index = R.styleable.CaptureView_mpics_preview_title,
                                defResId = R.string.uic_mpics_preview_title
                        )
                )
        )
    } finally {
        // Returns the array to the framework for reuse, after which it must not be read. The
        // null-safe call skips recycling when no attributes were obtained.
        typedArray?.recycle()
    }

}
