/*
 * Edits bitmaps through the imaging core of an Engine: each public call opens a core API, loads
 * the bitmap into a core image, applies one crop or rotate operation, and converts the result back
 * into a Bitmap. The API and the image are each closed by use once the call ends, even when the
 * operation throws.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.common

import android.graphics.Bitmap
import com.mitavik.mobile.rtr.Engine
import com.mitavik.mobile.rtr.IImagingCoreAPI
import com.mitavik.mobile.uicomponents.internal.utils.ImmutablePoint
import com.mitavik.mobile.uicomponents.internal.utils.toPoint
import com.mitavik.mobile.uicomponents.scenario.ImageCaptureScenario

/**
 * Providing tool for editing images.
 */
class ImageEditor internal constructor(private val engine: Engine) {
    /**
     * Crop bitmap using [documentBoundary] and [documentSize].
     */
    fun cropBitmap(
        original: Bitmap,
        documentBoundary: List<ImmutablePoint>,
        documentSize: ImageCaptureScenario.DocumentSize
    ) = useApi {
        cropBitmap(original, documentBoundary, documentSize, it)
    }

    /**
     * Rotate bitmap [original] by [angle] degree.
     */
    fun rotateBitmap(original: Bitmap, angle: Int) = useApi {
        rotateBitmap(original, angle, it)
    }

    /**
     * Each call creates its own core API, so a caller running several operations can open one here
     * and pass it to the cropBitmap overload that takes a core API.
     */
    fun <T> useApi(block: (IImagingCoreAPI) -> T): T = engine.createImagingCoreAPI().use(block)

    private fun rotateBitmap(original: Bitmap, angle: Int, coreApi: IImagingCoreAPI): Bitmap =
        coreApi.loadImage(original).use { image ->
            coreApi.createRotateOperation().run {
                Angle = angle
                apply(image)
            }
            // Conversion happens inside use, before the loaded image is closed.
            image.toBitmap()
        }

    fun cropBitmap(
        original: Bitmap,
        documentBoundary: List<ImmutablePoint>,
        documentSize: ImageCaptureScenario.DocumentSize,
        coreApi: IImagingCoreAPI
    ): Bitmap =
        coreApi.loadImage(original).use { image ->
            coreApi.createAndApplyCrop(
                documentBoundary.map { it.toPoint() }.toTypedArray(),
                documentSize.width,
                documentSize.height,
                image
            )
            image.toBitmap()
        }
}
