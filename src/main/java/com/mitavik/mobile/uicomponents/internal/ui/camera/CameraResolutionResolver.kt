/*
 * Picks camera sizes and checks hardware levels. getOptimalPreviewSize returns the preferred size
 * if the supported list contains it exactly. Otherwise it falls back to getOptimalSize, which
 * searches for the closest supported size.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera

import android.annotation.TargetApi
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraMetadata
import android.os.Build
import android.util.Size
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

internal object CameraResolutionResolver {

    /**
     * Returns suitable preview size for current surface size
     */
    @JvmStatic
    fun getOptimalPreviewSize(preferredPreviewSize: Size, supportedSizes: Array<Size>): Size {
        val supportedSize = supportedSizes.contains(preferredPreviewSize)
        return if (supportedSize) {
            preferredPreviewSize
        } else {
            // The loop below keeps a size only if it is at least as close on both axes as the
            // current pick. For ideal 1920x1080 and [1280x720, 1920x1200], the first size gives
            // deltas 640,360 and the second gives 0,120, so 1920x1200 wins.
            getOptimalSize(supportedSizes, preferredPreviewSize)
        }
    }

    private fun getOptimalSize(sizes: Array<Size>, idealSize: Size): Size {
        // The ideal is put into landscape so that width is the larger side. The supported sizes
        // are compared exactly as they are given.
        val idealWidth = max(idealSize.width, idealSize.height)
        val idealHeight = min(idealSize.width, idealSize.height)

        var minDeltaX = Double.MAX_VALUE
        var minDeltaY = Double.MAX_VALUE
        var result: Size? = null

        for (size in sizes) {
            // the point is to find minimum delta from ideal size
            val deltaX = abs(size.width - idealWidth).toDouble()
            val deltaY = abs(size.height - idealHeight).toDouble()
            // Ties go to the later size. The first size always passes against MAX_VALUE, so the
            // throw below happens only when the array is empty.
            if (deltaX <= minDeltaX && deltaY <= minDeltaY) {
                result = size
                minDeltaX = deltaX
                minDeltaY = deltaY
            }
        }
        return result ?: throw IllegalArgumentException("Suitable size not found")
    }

    @JvmStatic
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun isHardwareLevelSupported(c: CameraCharacteristics, requiredLevel: Int): Boolean {
        val deviceLevel = c.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
        // A missing hardware level counts as unsupported.
        return if (deviceLevel == null) false else {
            // LEGACY is handled separately because its constant is numerically above LIMITED and
            // FULL. A LEGACY device meets only a LEGACY requirement.
            if (CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY == deviceLevel)
                requiredLevel == deviceLevel
            else
                requiredLevel <= deviceLevel
        }
    }
}
