package com.mitavik.mobile.uicomponents.scenario

/**
 * Settings of the image capture, see [ImageCaptureScenario].
 */
interface ImageCaptureSettings {
    /**
     * Required document size, [ImageCaptureScenario.DocumentSize.ANY] for any size.
     */
    var documentSize: ImageCaptureScenario.DocumentSize

    /**
     * Minimum aspect ratio of the document, 0 for any.
     */
    var aspectRatioMin: Float

    /**
     * Maximum aspect ratio of the document, 0 for any.
     */
    var aspectRatioMax: Float

    /**
     * Ratio of the document area to the view area from 0.0 to 1.0.
     */
    var minimumDocumentToViewRatio: Float

    /**
     * Max size of an image taken from the gallery.
     */
    var imageFromGalleryMaxSize: Int
}
