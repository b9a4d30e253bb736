/*
 * Lists what the crop preview presenter asks of its screen: applying settings and insets, showing
 * the image, boundary and progress, toggling the full and auto crop buttons, and closing.
 */
package com.mitavik.mobile.uicomponents.internal.ui.crop.preview

import android.graphics.Bitmap
import android.view.WindowInsets

import com.mitavik.mobile.uicomponents.internal.XmlUISettings
import com.mitavik.mobile.uicomponents.internal.scenario.common.DocumentBoundaryData

internal interface PreviewImageCropView {
    fun applyStringsFromXmlSettings(settings: XmlUISettings)
    fun applyWindowInsets(insets: WindowInsets)
    fun close()
    fun setCropButtonsEnabled(isFullEnabled: Boolean, isAutoEnabled: Boolean)
    fun showBoundary(documentBoundaryData: DocumentBoundaryData)
    fun showImage(image: Bitmap)
    fun showProgress(shouldShow: Boolean)
}
