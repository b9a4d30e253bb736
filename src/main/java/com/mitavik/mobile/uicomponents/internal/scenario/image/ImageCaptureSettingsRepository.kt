package com.mitavik.mobile.uicomponents.internal.scenario.image

import com.mitavik.mobile.uicomponents.scenario.ImageCaptureScenario

/**
 * Immutable settings of [ImageCaptureScenario], copied on every change so that the capture thread sees a consistent set.
 */
internal data class ImageCaptureSettingsRepository(
    val documentSize: ImageCaptureScenario.DocumentSize = ImageCaptureScenario.DocumentSize.ANY,
    val aspectRatioMin: Float = 0f,
    val aspectRatioMax: Float = 0f,
    val isCropEnabled: Boolean = true,
    val minimumDocumentToViewRatio: Float = DEFAULT_MINIMUM_DOCUMENT_TO_VIEW_RATIO,
    val imageFromGalleryMaxSize: Int = DEFAULT_IMAGE_FROM_GALLERY_MAX_SIZE
) {
    companion object {
        const val DEFAULT_MINIMUM_DOCUMENT_TO_VIEW_RATIO = 0.15f
        const val DEFAULT_IMAGE_FROM_GALLERY_MAX_SIZE = 4096
    }
}
