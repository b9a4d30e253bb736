package com.mitavik.mobile.uicomponents.internal.ui.camera.view

import android.graphics.Point
import android.util.Size

/**
 * Auto-fitted textureView size and position in parent viewGroup in pixels.
 * @param viewGroupSize size of the parent
 * @param textureViewSize size of the auto-fitted textureView
 * @param textureViewTopLeftPosition top-left position of the textureView
 */
class AutoFitTexturePosition(
        val viewGroupSize: Size,
        val textureViewSize: Size,
        val textureViewTopLeftPosition: Point
)
