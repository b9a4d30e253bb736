/*
 * Sets up a crop operation on an imaging core API from boundary points and the target document
 * size, then applies it to the given image.
 */
@file:JvmName("ImageEditorKt")

package com.mitavik.mobile.uicomponents.internal.scenario.common

import android.graphics.Point
import com.mitavik.mobile.rtr.IImagingCoreAPI

internal fun IImagingCoreAPI.createAndApplyCrop(documentBoundary: Array<Point>, documentWidth: Float, documentHeight: Float, image: IImagingCoreAPI.Image): Unit =
    createCropOperation().run {
        DocumentBoundary = documentBoundary
        DocumentWidth = documentWidth
        DocumentHeight = documentHeight
        apply(image)
    }
