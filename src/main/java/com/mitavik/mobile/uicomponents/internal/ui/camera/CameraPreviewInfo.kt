/*
 * Immutable description of a camera preview: its width, its height and its rotation in degrees.
 * All three default to 0, so a no-argument instance describes an empty, unrotated preview.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

internal data class CameraPreviewInfo(
    val width: Int = 0,
    val height: Int = 0,
    @Orientation val orientation: Int = 0
) {
    companion object {

        const val ORIENTATION_0 = 0

        const val ORIENTATION_90 = 90

        const val ORIENTATION_180 = 180

        const val ORIENTATION_270 = 270
    }

    /**
     * Lint uses this at compile time to allow only 0, 90, 180 and 270 for orientation; it is not
     * checked at runtime.
     */
    @IntDef(ORIENTATION_0, ORIENTATION_90, ORIENTATION_180, ORIENTATION_270)
    @Retention(AnnotationRetention.SOURCE)
    internal annotation class Orientation
}
