package com.mitavik.mobile.uicomponents.internal.utils

import android.graphics.Point

/**
 * Point which can't be changed (unlike [Point]), safe to share between threads and to compare.
 */
data class ImmutablePoint(val x: Int, val y: Int)

internal fun ImmutablePoint.toPoint(): Point = Point(x, y)

internal fun Point.toImmutablePoint(): ImmutablePoint = ImmutablePoint(x, y)
