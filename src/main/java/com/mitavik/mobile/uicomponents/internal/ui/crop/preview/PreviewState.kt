package com.mitavik.mobile.uicomponents.internal.ui.crop.preview

/**
 * State of the crop preview of a just captured image.
 */
internal enum class PreviewState {
    /** The image is shown for cropping. */
    IDLE,

    /** The cropped page is being saved. */
    SAVING,

    /** The page was saved. */
    SAVED
}
