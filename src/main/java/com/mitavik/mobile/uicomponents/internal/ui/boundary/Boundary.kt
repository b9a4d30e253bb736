package com.mitavik.mobile.uicomponents.internal.ui.boundary

import android.graphics.Point

/**
 * Corners of a document boundary as shown on the screen.
 */
internal data class Boundary(
    val topLeft: Point,
    val topRight: Point,
    val bottomLeft: Point,
    val bottomRight: Point
)
