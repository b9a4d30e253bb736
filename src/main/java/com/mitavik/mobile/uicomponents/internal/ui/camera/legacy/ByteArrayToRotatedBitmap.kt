package com.mitavik.mobile.uicomponents.internal.ui.camera.legacy

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Decodes a JPEG picture of the legacy camera into an ARGB_8888 bitmap (the format the imaging core accepts).
 * The picture is not turned here: its orientation travels with it in
 * [com.mitavik.mobile.uicomponents.internal.ui.camera.PhotoCaptureResult] and is applied when it is processed.
 *
 * @return the bitmap, or null if the data is not a picture
 */
internal fun getBitmapFromByteArray(data: ByteArray): Bitmap? {
    val options = BitmapFactory.Options().apply {
        inPreferredConfig = Bitmap.Config.ARGB_8888
    }
    return BitmapFactory.decodeByteArray(data, 0, data.size, options)
}
