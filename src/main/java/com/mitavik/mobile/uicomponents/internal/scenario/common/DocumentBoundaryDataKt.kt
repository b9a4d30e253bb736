/*
 * Converts document boundaries between platform Point arrays and immutable point lists, and builds
 * a boundary that covers a whole frame.
 */
@file:JvmName("DocumentBoundaryDataKt")

package com.mitavik.mobile.uicomponents.internal.scenario.common

import android.graphics.Point
import com.mitavik.mobile.uicomponents.internal.utils.ImmutablePoint
import com.mitavik.mobile.uicomponents.internal.utils.ImmutableSize
import com.mitavik.mobile.uicomponents.internal.utils.toImmutablePoint
import com.mitavik.mobile.uicomponents.internal.utils.toPoint

internal fun Array<Point>.toDocumentBoundary(): List<ImmutablePoint> =
    map { it.toImmutablePoint() }

internal fun ImmutableSize.toFullDocumentBoundary(): List<ImmutablePoint> {
    // Coordinates are zero-based, so a 640x480 frame gives corners up to (639, 479).
    val (maxX, maxY) = width - 1 to height - 1
    // Corners run bottom-left, top-left, top-right, bottom-right.
    return listOf(
        ImmutablePoint(0, maxY),
        ImmutablePoint(0, 0),
        ImmutablePoint(maxX, 0),
        ImmutablePoint(maxX, maxY)
    )
}

internal fun List<ImmutablePoint>.toPointArray(): Array<Point> =
    map { it.toPoint() }.toTypedArray()
