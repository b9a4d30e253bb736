/*
 * Maps each corner of a camera-frame boundary into view pixels with one uniform scale and then the
 * cameraTopLeft offset.
 */
package com.mitavik.mobile.uicomponents.internal.ui.boundary

import android.graphics.Point
import android.util.Size

/** Class converts boundary to view coordinates from camera frame coordinates */
internal object BoundaryScaler {
    private fun getRatio(to: Int, from: Int): Float = to.toFloat() / from

    private fun getRatio(size: Size): Float = getRatio(size.width, size.height)

    /**
     * Picks the larger of the two ratios so the frame covers the view; e.g. 1280x720 onto
     * 1080x1920 compares 0.5625 < 1.78 and takes 1920/720 ≈ 2.67.
     */
    private fun getScale(fromSize: Size, toSize: Size): Float {
        return if (getRatio(toSize) < getRatio(fromSize)) {
            getRatio(toSize.height, fromSize.height)
        } else {
            getRatio(toSize.width, fromSize.width)
        }
    }

    /**
     * The offset is added after scaling, so it is in view pixels; scaled values are truncated
     * toward zero.
     */
    private fun scalePoint(point: Point, scale: Float, cameraTopLeft: Point): Point =
            Point((point.x * scale).toInt() + cameraTopLeft.x, (point.y * scale).toInt() + cameraTopLeft.y)

    @JvmStatic
    fun scaleBoundary(boundaryData: BoundaryData, toSize: Size): Boundary {
        val scale = getScale(boundaryData.size, toSize)
        return boundaryData.run {
            Boundary(
                topLeft = scalePoint(boundary.topLeft, scale, cameraTopLeft),
                topRight = scalePoint(boundary.topRight, scale, cameraTopLeft),
                bottomLeft = scalePoint(boundary.bottomLeft, scale, cameraTopLeft),
                bottomRight = scalePoint(boundary.bottomRight, scale, cameraTopLeft)
            )
        }
    }
}
