/*
 * Turns typed page data (images, boundaries, sizes, counters and angles) into byte arrays and
 * back. The arrays are kept in a raw page storage under a page id and a fixed string key. Numbers
 * are packed with ByteBuffer, whose default order is big-endian. Bitmaps are exported to JPEG
 * through the imaging API that the image editor lends out, and decoded with BitmapFactory. Each
 * load checks the stored length against the matching size constant and gives null, or
 * DocumentSize.ANY, when the bytes are missing or of another length. A store and its load must
 * agree on key and layout, so changing one means changing both.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.multipage

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.annotation.WorkerThread

import com.mitavik.mobile.rtr.IImagingCoreAPI
import com.mitavik.mobile.uicomponents.internal.scenario.common.ImageEditor
import com.mitavik.mobile.uicomponents.internal.utils.ImmutablePoint
import com.mitavik.mobile.uicomponents.internal.utils.ImmutableSize
import com.mitavik.mobile.uicomponents.scenario.ImageCaptureScenario
import com.mitavik.mobile.uicomponents.scenario.MultiPageImageCaptureScenario

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Wraps the raw page storage; ids returned by create or list are the ones every other method
 * expects as its id argument.
 */
class TypedPageStorage(
    private val rawPageStorage: MultiPageImageCaptureScenario.PageStorage,
    private val imageEditor: ImageEditor
) {

    @WorkerThread
    fun clear() {
        rawPageStorage.clear()
    }

    @WorkerThread
    fun create(): String = rawPageStorage.create()

    @WorkerThread
    fun delete(id: String) {
        rawPageStorage.delete(id)
    }

    @WorkerThread
    fun list(): List<String> = rawPageStorage.getPages()

    @WorkerThread
    fun loadBoundary(id: String): List<ImmutablePoint>? = loadBoundary(id, BOUNDARY_KEY)

    @WorkerThread
    fun loadDocumentSize(id: String): ImageCaptureScenario.DocumentSize {
        val bytes = rawPageStorage.load(id, DOCUMENT_SIZE_KEY)
        // Two 4-byte floats, width then height, make up the 8 bytes; any other length is treated
        // as if nothing were stored.
        if (bytes != null && bytes.size == DOCUMENT_SIZE_BYTES) {
            val buffer = ByteBuffer.wrap(bytes)
            val width = buffer.float
            val height = buffer.float
            return ImageCaptureScenario.DocumentSize(width, height)
        }
        // Missing or malformed data falls back to ANY rather than null, unlike the other loaders
        // here.
        return ImageCaptureScenario.DocumentSize.ANY
    }

    @WorkerThread
    fun loadImage(id: String): Bitmap? {
        val bytes = rawPageStorage.load(id, IMAGE_KEY)
        // decodeByteArray gives null when the bytes are not a decodable image, so a null result
        // means either nothing stored or undecodable data.
        return bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }

    @WorkerThread
    fun loadIndex(id: String): Int? {
        val bytes = rawPageStorage.load(id, INDEX_KEY)
        // Exactly 4 bytes are required; a 3-byte value, for example, yields null instead of a
        // partial int. Index, order and rotation angle all share this one-int layout.
        if (bytes == null || bytes.size != INTEGER_BYTES) {
            return null
        }
        val buffer = ByteBuffer.wrap(bytes)
        return buffer.int
    }

    @WorkerThread
    fun loadOrder(id: String): Int? {
        val bytes = rawPageStorage.load(id, ORDER_KEY)
        if (bytes == null || bytes.size != INTEGER_BYTES) {
            return null
        }
        val buffer = ByteBuffer.wrap(bytes)
        return buffer.int
    }

    @WorkerThread
    fun loadOriginalBoundary(id: String): List<ImmutablePoint>? = loadBoundary(id, ORIGINAL_BOUNDARY_KEY)

    @WorkerThread
    fun loadOriginalImage(id: String): Bitmap? {
        val bytes = rawPageStorage.load(id, ORIGINAL_IMAGE_KEY)
        return bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }

    @WorkerThread
    fun loadRotatedOriginalImage(id: String, rotationAngle: Int? = null): Bitmap? {
        // A page without a stored original image gives null before any angle is looked up; the
        // caller owns the returned bitmap.
        var image = loadOriginalImage(id) ?: return null
        // An explicit angle wins over the stored one, and with neither, 0 is used. For example,
        // passing no argument with a stored 90 rotates by 90, while no argument and nothing stored
        // returns the decoded image unrotated.
        val angle = rotationAngle ?: loadRotationAngle(id) ?: 0
        if (angle != 0) {
            val rotatedImage = imageEditor.rotateBitmap(image, angle)
            // The unrotated bitmap is recycled once the rotated one exists, so only the returned
            // bitmap stays live.
            image.recycle()
            image = rotatedImage
        }
        return image
    }

    @WorkerThread
    fun loadRotationAngle(id: String): Int? {
        val bytes = rawPageStorage.load(id, ROTATION_ANGLE_KEY)
        if (bytes == null || bytes.size != INTEGER_BYTES) {
            return null
        }
        val buffer = ByteBuffer.wrap(bytes)
        return buffer.int
    }

    @WorkerThread
    fun loadSize(id: String): ImmutableSize? {
        val bytes = rawPageStorage.load(id, SIZE_KEY)
        // Width then height as two 4-byte ints, 8 bytes in all; any other length gives null.
        if (bytes != null && bytes.size == SIZE_BYTES) {
            val buffer = ByteBuffer.wrap(bytes)
            val width = buffer.int
            val height = buffer.int
            return ImmutableSize(width, height)
        }
        return null
    }

    @WorkerThread
    fun storeBoundary(id: String, boundary: List<ImmutablePoint>?) {
        storeBoundary(id, BOUNDARY_KEY, boundary)
    }

    @WorkerThread
    fun storeDocumentSize(id: String, documentSize: ImageCaptureScenario.DocumentSize) {
        val buffer = ByteBuffer.allocate(DOCUMENT_SIZE_BYTES)
        buffer
            .putFloat(documentSize.width)
            .putFloat(documentSize.height)
        rawPageStorage.store(id, DOCUMENT_SIZE_KEY, buffer.array())
    }

    @WorkerThread
    fun storeImage(id: String, image: Bitmap?) {
        // A null image produces null bytes, which are passed on to the raw store unchanged.
        val bytes = getImageBytes(image)
        rawPageStorage.store(id, IMAGE_KEY, bytes)
    }

    @WorkerThread
    fun storeIndex(id: String, index: Int) {
        val buffer = ByteBuffer.allocate(INTEGER_BYTES)
        buffer.putInt(index)
        rawPageStorage.store(id, INDEX_KEY, buffer.array())
    }

    @WorkerThread
    fun storeOrder(id: String, order: Int) {
        val buffer = ByteBuffer.allocate(INTEGER_BYTES)
        buffer.putInt(order)
        rawPageStorage.store(id, ORDER_KEY, buffer.array())
    }

    @WorkerThread
    fun storeOriginalBoundary(id: String, boundary: List<ImmutablePoint>?) {
        storeBoundary(id, ORIGINAL_BOUNDARY_KEY, boundary)
    }

    @WorkerThread
    fun storeOriginalImage(id: String, image: Bitmap?) {
        val bytes = getImageBytes(image)
        rawPageStorage.store(id, ORIGINAL_IMAGE_KEY, bytes)
    }

    @WorkerThread
    fun storeRotationAngle(id: String, rotationAngle: Int) {
        val buffer = ByteBuffer.allocate(INTEGER_BYTES)
        buffer.putInt(rotationAngle)
        rawPageStorage.store(id, ROTATION_ANGLE_KEY, buffer.array())
    }

    @WorkerThread
    fun storeSize(id: String, size: ImmutableSize?) {
        // A null size is handed to the raw store as null instead of being encoded.
        if (size == null) {
            rawPageStorage.store(id, SIZE_KEY, null)
        } else {
            val buffer = ByteBuffer.allocate(SIZE_BYTES)
            buffer
                .putInt(size.width)
                .putInt(size.height)
            rawPageStorage.store(id, SIZE_KEY, buffer.array())
        }
    }

    // A boundary is stored as consecutive (x, y) int pairs, one per corner point.
    private fun loadBoundary(id: String, key: String): List<ImmutablePoint>? {
        val bytes = rawPageStorage.load(id, key)
        // Only a 32-byte value, four points of two 4-byte ints each, is read back; anything else
        // gives null.
        if (bytes != null && bytes.size == BOUNDARY_BYTES) {
            val buffer = ByteBuffer.wrap(bytes)
            val boundary = mutableListOf<ImmutablePoint>()
            for (i in 0 until BOUNDARY_COUNT) {
                val x = buffer.int
                val y = buffer.int
                boundary.add(ImmutablePoint(x, y))
            }
            return boundary
        }
        return null
    }

    private fun storeBoundary(id: String, key: String, boundary: List<ImmutablePoint>?) {
        if (boundary == null) {
            rawPageStorage.store(id, key, null)
        } else {
            // Only exactly four points can be encoded, so a list of three or five throws before
            // anything is written.
            if (boundary.size != BOUNDARY_COUNT) {
                throw IllegalStateException(
                    "boundary size isn't $BOUNDARY_COUNT"
                )
            }
            // Points are written in list order as x then y, the same order loadBoundary reads them
            // back.
            val buffer = ByteBuffer.allocate(BOUNDARY_BYTES)
            for (point in boundary) {
                buffer
                    .putInt(point.x)
                    .putInt(point.y)
            }
            rawPageStorage.store(id, key, buffer.array())
        }
    }

    /**
     * Writes the image as a single JPEG page into the stream; use closes the operation when the
     * block ends.
     */
    internal fun convertBitmapToBytes(api: IImagingCoreAPI, stream: ByteArrayOutputStream, image: Bitmap) {
        api.createExportToJpgOperation(stream).use { operation ->
            operation.compression = IImagingCoreAPI.ExportOperation.Compression.Low
            operation.addPage(image)
        }
    }

    private fun getImageBytes(image: Bitmap?): ByteArray? {
        if (image == null) {
            return null
        }
        ByteArrayOutputStream().use { stream ->
            imageEditor.useApi { api ->
                convertBitmapToBytes(api, stream, image)
            }
            // The bytes are taken only after useApi and the export block have returned, so the
            // operation has already been closed by then.
            return stream.toByteArray()
        }
    }

    companion object {
        /**
         * 4 points × 2 ints × 4 bytes = 32.
         */
        private const val BOUNDARY_BYTES = 32
        private const val BOUNDARY_COUNT = 4
        private const val BOUNDARY_KEY = "boundary"
        /**
         * Two floats, 4 bytes each, for width and height.
         */
        private const val DOCUMENT_SIZE_BYTES = 8
        private const val DOCUMENT_SIZE_KEY = "document_size"
        private const val FLOAT_BYTES = 4
        private const val IMAGE_KEY = "image"
        private const val INDEX_KEY = "index"
        private const val INTEGER_BYTES = 4
        private const val ORDER_KEY = "order"
        private const val ORIGINAL_BOUNDARY_KEY = "original_boundary"
        private const val ORIGINAL_IMAGE_KEY = "original_image"
        private const val ROTATION_ANGLE_KEY = "rotation_angle"
        /**
         * Two ints, 4 bytes each, for width and height.
         */
        private const val SIZE_BYTES = 8
        private const val SIZE_KEY = "size"
    }
}
