package com.mitavik.mobile.uicomponents.internal.scenario.image.checks

import com.mitavik.mobile.uicomponents.internal.scenario.common.DocumentBoundaryData
import com.mitavik.mobile.uicomponents.internal.scenario.image.ImageCaptureSettingsRepository
import com.mitavik.mobile.uicomponents.internal.utils.ImmutablePoint
import kotlin.math.abs
import kotlin.math.max

/**
 * A singleton, so outsideRatioThreshold is shared state that carries over between calls and
 * callers.
 */
internal object DocumentBoundaryConditionChecker {
    private const val LINEAR_RATIO_THRESHOLD_MAX = 0.6f
    private const val OUTSIDE_RATIO_THRESHOLD_MIN = 0.01f
    private const val OUTSIDE_RATIO_THRESHOLD_MAX = 0.05f
    // switches between the minimum and maximum each time the document is found outside the frame
    private var outsideRatioThreshold = OUTSIDE_RATIO_THRESHOLD_MIN

    // Checks if the document boundary rectangle is acceptable (based on its area and position in the frame)
    fun isConditionAcceptable(data : DocumentBoundaryData, settings : ImageCaptureSettingsRepository) : Boolean{
        // The && short-circuits, so the frame-border check, and its threshold switch, runs only
        // when the area and span checks pass.
        return checkMinimumArea(data, settings) && checkCloseToFrameBorders(data) && checkWithinFrameBorders(data)
    }

    // return false if the boundary is of a very small size
    private fun checkMinimumArea(data: DocumentBoundaryData, settings: ImageCaptureSettingsRepository) : Boolean{
        val boundary = data.documentBoundary
        // Splits the quadrilateral along the 0–2 diagonal, so at least four points are required,
        // in boundary order; fewer throws an index error.
        val triangleBufferSum = calculateTriangleArea(boundary[0], boundary[1], boundary[2]) +
                        calculateTriangleArea(boundary[0], boundary[2], boundary[3])
        // Example: a triangle sum of 500000 in a 1000x1000 frame gives 0.5.
        val viewToDocRatio = triangleBufferSum / (data.size.width * data.size.height)
        return viewToDocRatio > settings.minimumDocumentToViewRatio
    }

    // return true only if the boundary spans more than the linear ratio threshold of the frame width or height
    private fun checkCloseToFrameBorders(data : DocumentBoundaryData) : Boolean{
        val boundary = data.documentBoundary
        // An empty list throws IllegalArgumentException with a clear message before minBy is
        // reached.
        if (boundary.isEmpty()) throwIllegalArgumentException()
        val minX = boundary.minBy{point -> point.x}.x
        val maxX = boundary.maxBy{point -> point.x}.x
        // Example: an x span of 700 in a 1000 wide frame gives 0.7, which passes the 0.6 limit.
        val linearXRatio = (maxX-minX).toFloat() / data.size.width

        val minY = boundary.minBy{point -> point.y}.y
        val maxY = boundary.maxBy{point -> point.y}.y
        val linearYRatio = (maxY-minY).toFloat() / data.size.height

        val linearRatio = max(linearXRatio, linearYRatio)
        return linearRatio > LINEAR_RATIO_THRESHOLD_MAX
    }

    // check if the documentBoundary is within the frame border
    // if the document is out of borders, minX, maxX, minY, and maxY positions will be negative or more than viewSize
    private fun checkWithinFrameBorders(data : DocumentBoundaryData) : Boolean{
        val boundary = data.documentBoundary
        if (boundary.isEmpty()) throwIllegalArgumentException()
        val minX = boundary.minBy{point -> point.x}.x.toFloat()
        val maxX = boundary.maxBy{point -> point.x}.x.toFloat()
        val minY = boundary.minBy{point -> point.y}.y.toFloat()
        val maxY = boundary.maxBy{point -> point.y}.y.toFloat()

        // The chained max leaves maxYRatio as the largest overshoot of any edge, as a fraction of
        // frame size; edges inside the frame contribute 0. Example: minX -30 in width 1000 gives
        // 0.03.
        val minXRatio = max(0f,-minX / data.size.width.toFloat())
        val maxXRatio = max(minXRatio,(maxX-data.size.width.toFloat()) / data.size.width.toFloat())
        val minYRatio = max(maxXRatio,-minY / data.size.height.toFloat())
        val maxYRatio = max(minYRatio,(maxY-data.size.height.toFloat()) / data.size.height.toFloat())
        // Starting at 0.01, an overshoot of 0.03 fails and raises the threshold to 0.05, so the
        // same overshoot passes on the next call; an overshoot above 0.05 drops it back to 0.01.
        return if (maxYRatio > outsideRatioThreshold){
            // the document is outside the frame: switch the threshold between its minimum and maximum
            outsideRatioThreshold = if (maxYRatio > OUTSIDE_RATIO_THRESHOLD_MAX){
                OUTSIDE_RATIO_THRESHOLD_MIN
            } else {
                OUTSIDE_RATIO_THRESHOLD_MAX
            }
            false
        }
        else{
            true
        }
    }

    // returns the area of the triangle with the given vertices
    private fun calculateTriangleArea(aGiven: ImmutablePoint, bGiven: ImmutablePoint, cGiven : ImmutablePoint): Float {
        val x1 = aGiven.x
        val y1 = aGiven.y
        val x2 = bGiven.x
        val y2 = bGiven.y
        val x3 = cGiven.x
        val y3 = cGiven.y

        // Half the absolute cross product of two edge vectors.
        return (abs(((x2-x1) * (y3-y1)) - (y2-y1) * (x3-x1)).toFloat() / 2)
    }

    private fun throwIllegalArgumentException(): Nothing {
        throw IllegalArgumentException("Document boundary points list is empty")
    }
}
