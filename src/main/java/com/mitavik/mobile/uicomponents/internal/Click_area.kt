/*
 * Converts a tap position in the same coordinates as the texture's top-left corner into a square
 * area given in fractions of the texture view. Each edge is clamped to the range 0 to 1.
 */
package com.mitavik.mobile.uicomponents.internal

import android.graphics.PointF
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraFeaturesCompat
import com.mitavik.mobile.uicomponents.internal.ui.camera.view.AutoFitTexturePosition
import kotlin.math.max
import kotlin.math.min

/**
 * Creates [CameraFeaturesCompat.Area] from [clickPoint] and [cameraPosition]
 */
internal fun getClickAreaOnCamera(clickPoint: PointF, cameraPosition: AutoFitTexturePosition): CameraFeaturesCompat.Area {
    // For example, a tap at (150, 250) with the texture's top-left at (50, 50) and a size of
    // 1000x2000 gives a local point of (100, 200) and a relative point of (0.1, 0.1). The
    // resulting area runs from 0.05 to 0.15 on both axes.
    val localClickPoint = PointF(
            clickPoint.x - cameraPosition.textureViewTopLeftPosition.x,
            clickPoint.y - cameraPosition.textureViewTopLeftPosition.y
    )
    val relativeClickPoint = PointF(
            localClickPoint.x / cameraPosition.textureViewSize.width,
            localClickPoint.y / cameraPosition.textureViewSize.height
    )

    // Edges are clamped one by one, so near a border the area shrinks rather than shifts. For
    // example, a relative x of 0.02 gives a left edge of -0.03, clamped to 0, and a right edge of
    // 0.07.
    return CameraFeaturesCompat.Area(
            left = (relativeClickPoint.x - AREA_LINEAR_FRACTION_HALF).limitByAreaInterval(),
            top = (relativeClickPoint.y - AREA_LINEAR_FRACTION_HALF).limitByAreaInterval(),
            right = (relativeClickPoint.x + AREA_LINEAR_FRACTION_HALF).limitByAreaInterval(),
            bottom = (relativeClickPoint.y + AREA_LINEAR_FRACTION_HALF).limitByAreaInterval()
    )
}

/**
 * Clamps the value to the range from 0 to 1
 */
private fun Float.limitByAreaInterval() = min(max(this, 0f), 1f)

/**
 * Half of the area side as a fraction of the view size
 */
private const val AREA_LINEAR_FRACTION_HALF = 0.05f
