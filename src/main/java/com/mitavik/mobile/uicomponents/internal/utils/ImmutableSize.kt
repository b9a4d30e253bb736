package com.mitavik.mobile.uicomponents.internal.utils

import android.util.Size

/**
 * Size of an image which can be compared and stored.
 */
data class ImmutableSize(val width: Int, val height: Int)

internal fun ImmutableSize.toSize(): Size = Size(width, height)
