/*
 * Carries a detected boundary together with the frame size it was measured in and a view offset.
 */
package com.mitavik.mobile.uicomponents.internal.ui.boundary

import android.graphics.Point
import android.util.Size

internal class BoundaryData(val boundary: Boundary, val size: Size, val cameraTopLeft: Point)
