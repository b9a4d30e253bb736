/*
 * Turns a camera capture or a gallery image into a processed bitmap, plus optional document
 * boundary data. Gallery images are decoded at a reduced resolution capped by a maximum size, and
 * their EXIF orientation is read. Both paths then meet in processBitmapOnBackground. That function
 * loads the bitmap into the imaging core, detects the document boundary, and either crops to it or
 * maps it to preview coordinates. It then rotates the image and returns the result.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.net.Uri
import android.util.Size

import com.mitavik.mobile.rtr.Engine
import com.mitavik.mobile.rtr.IImagingCoreAPI
import com.mitavik.mobile.uicomponents.internal.scenario.common.DocumentBoundaryData
import com.mitavik.mobile.uicomponents.internal.scenario.common.createAndApplyCrop
import com.mitavik.mobile.uicomponents.internal.ui.getSize
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraPreviewInfo
import com.mitavik.mobile.uicomponents.internal.ui.camera.PhotoCaptureResult
import com.mitavik.mobile.uicomponents.internal.utils.SdkVersionUtils

import kotlin.math.max
import kotlin.math.min

internal fun processBitmapOnBackground(
    engine: Engine,
    bitmap: Bitmap,
    settings: ImageCaptureSettingsRepository,
    rotationAngle: Int
): Pair<Bitmap, DocumentBoundaryData?> {
    // The core API and the loaded image are both closed by use blocks, so the output bitmap is
    // extracted inside them, before the image is released.
    val coreAPI = engine.createImagingCoreAPI()
    return coreAPI.use {
        val image = coreAPI.loadImage(bitmap)
        image.use {
            processTakenPictureWithCoreApi(bitmap, image, coreAPI, settings, rotationAngle)
        }
    }
}

internal fun processGalleryUriOnBackground(
    engine: Engine,
    imageUri: Uri,
    context: Context,
    settings: ImageCaptureSettingsRepository
): Pair<Bitmap, DocumentBoundaryData?> {
    // Throws when the size cannot be read or the stream fails to decode.
    val bitmap = loadBitmapFromUri(imageUri, context, settings.imageFromGalleryMaxSize)
        ?: throw IllegalArgumentException("Can't load bitmap from uri")

    return processBitmapOnBackground(
        engine,
        bitmap,
        settings,
        getCameraOrientationFromUri(imageUri, context)
    )
}

@Suppress("DEPRECATION")
private fun getCameraOrientationFromUri(imageUri: Uri, context: Context): Int {
    // On Nougat and later, EXIF is read from the content stream. Earlier versions read it from the
    // URI's path as a file. A missing tag defaults to normal, which maps to 0.
    val orientation = if (SdkVersionUtils.hasNougat()) {
        val inputStream = context.contentResolver.openInputStream(imageUri)
        inputStream.use { ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1) }
    } else {
        ExifInterface(imageUri.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
    }
    return when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }
}

internal fun processTakenPictureOnBackground(
    engine: Engine,
    result: PhotoCaptureResult,
    settings: ImageCaptureSettingsRepository
): Pair<Bitmap, DocumentBoundaryData?> {
    val bitmap = result.bitmap
    return processBitmapOnBackground(engine, bitmap, settings, result.orientation)
}

private fun processTakenPictureWithCoreApi(
    bitmap: Bitmap,
    image: IImagingCoreAPI.Image,
    coreAPI: IImagingCoreAPI,
    settings: ImageCaptureSettingsRepository,
    orientation: Int
): Pair<Bitmap, DocumentBoundaryData?> {
    // Detection runs on the unrotated image, using the expected document dimensions from settings.
    val detectDocumentBoundaryOperation = coreAPI.createDetectDocumentBoundaryOperation().apply {
        DocumentWidth = settings.documentSize.width
        DocumentHeight = settings.documentSize.height
        apply(image)
    }
    val documentBoundary = detectDocumentBoundaryOperation.let { it.DocumentBoundary }

    var documentBoundaryData: DocumentBoundaryData? = null
    // With cropping on and a boundary found, the image itself is cropped, so no boundary data is
    // returned. Otherwise the boundary is mapped against the unrotated bitmap size and
    // orientation. With no boundary, the image is left uncropped and the data stays null.
    if (settings.isCropEnabled && documentBoundary != null) {
        coreAPI.createAndApplyCrop(
            documentBoundary,
            settings.documentSize.width,
            settings.documentSize.height,
            image
        )
    } else if (documentBoundary != null) {
        val previewInfo = CameraPreviewInfo(bitmap.width, bitmap.height, orientation)
        documentBoundaryData = ImageBoundaryConverter.getDocumentBoundary(documentBoundary, previewInfo)
    }
    // Rotation comes after detection and cropping, so the boundary is computed in the source
    // orientation.
    image.rotate(coreAPI, orientation.rotationAngleFromCameraOrientation)
    val croppedBitmap = image.toBitmap()
    return Pair(croppedBitmap, documentBoundaryData)
}

private fun IImagingCoreAPI.Image.rotate(coreAPI: IImagingCoreAPI, rotationAngle: Int) {
    coreAPI.createRotateOperation().apply {
        Angle = rotationAngle
        apply(this@rotate)
    }
}

/**
 * Downsizing happens in two steps: a coarse power-of-two sampled decode, then an exact scale. For
 * example, 4000x3000 with a max of 1000 gives a sample size of 2, decoding to 2000x1500. A factor
 * of 0.5 then scales it to 1000x750. Returns null if the bounds or the decode fail.
 */
private fun loadBitmapFromUri(uri: Uri, context: Context, maxSize: Int): Bitmap? {
    return getUriBitmapSize(context, uri)?.let { size ->
        loadBitmapFromUriInSampleSize(uri, context, getSampleSize(size, maxSize))?.let { bitmap ->
            scaleBitmapIfNeeded(bitmap, maxSize)
        }
    }
}

private fun loadBitmapFromUriInSampleSize(uri: Uri, context: Context, inSampleSize: Int): Bitmap? {
    return context.contentResolver.openInputStream(uri)?.use {
        val options = BitmapFactory.Options().apply {
            this.inSampleSize = inSampleSize
            inJustDecodeBounds = false
        }
        BitmapFactory.decodeStream(it, null, options)
    }
}

/**
 * Taking the smaller ratio keeps the aspect ratio and fits the longer side to the limit.
 */
private fun getScaleFactor(size: Size, requiredMaxSize: Int): Float {
    val widthRatio = requiredMaxSize / size.width.toFloat()
    val heightRatio = requiredMaxSize / size.height.toFloat()

    return min(widthRatio, heightRatio)
}

/**
 * Integer division yields 0 for images smaller than the limit. highestOneBit(0) is 0, so max
 * clamps the result to 1. Rounding down to a power of two keeps the decode at or above the limit;
 * the final scale then trims the rest.
 */
private fun getSampleSize(size: Size, requiredMaxSize: Int): Int {
    val widthRatio = size.width / requiredMaxSize
    val heightRatio = size.height / requiredMaxSize

    return max(1, Integer.highestOneBit(min(widthRatio, heightRatio)))
}

/**
 * Decodes only the header. outWidth and outHeight stay below 1 when decoding fails, which yields
 * null.
 */
private fun getUriBitmapSize(context: Context, uri: Uri): Size? {
    context.contentResolver.openInputStream(uri)?.use {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeStream(it, null, options)
        return if (options.outWidth < 1 || options.outHeight < 1) {
            null
        } else {
            Size(options.outWidth, options.outHeight)
        }
    }
    return null
}

/**
 * Only downscales; images within the limit are returned as they are.
 */
private fun scaleBitmapIfNeeded(bitmap: Bitmap, maxSize: Int) =
    if (bitmap.width > maxSize || bitmap.height > maxSize) {
        scaleBitmap(bitmap, maxSize)
    } else {
        bitmap
    }

private fun scaleBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
    val scaleFactor = getScaleFactor(bitmap.getSize(), maxSize)
    val scaledWidth = (bitmap.width * scaleFactor).toInt()
    val scaledHeight = (bitmap.height * scaleFactor).toInt()

    val scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, bitmap.config)
    val canvas = Canvas(scaledBitmap)
    val matrix = Matrix().apply {
        setScale(scaleFactor, scaleFactor)
    }
    // Filtering and dithering smooth the downscaled pixels.
    canvas.drawBitmap(bitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG))
    return scaledBitmap
}

/**
 * Any value other than the four right angles is treated as no rotation.
 */
private val Int.rotationAngleFromCameraOrientation: Int
    get() = when (this) {
        0 -> 0
        90 -> 90
        180 -> 180
        270 -> 270
        else -> 0
    }
