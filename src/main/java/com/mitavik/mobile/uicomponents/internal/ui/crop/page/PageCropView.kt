/*
 * Screen operations the crop presenter calls, implemented by PageCropFragment; showProgress also
 * blocks the accept action, and close leaves the screen.
 */
package com.mitavik.mobile.uicomponents.internal.ui.crop.page

import android.graphics.Bitmap
import android.view.WindowInsets
import com.mitavik.mobile.uicomponents.internal.XmlUISettings
import com.mitavik.mobile.uicomponents.internal.scenario.common.DocumentBoundaryData

internal interface PageCropView {

    fun applyStringsFromXmlSettings(xmlSettings: XmlUISettings)

    fun applyWindowInsets(windowInsets: WindowInsets)

    fun close()

    /**
     * Each flag is true when that button's boundary differs from the shown one.
     */
    fun setCropButtonsEnabled(isFullCropEnabled: Boolean, isAutoCropEnabled: Boolean)

    fun showBoundary(boundaryData: DocumentBoundaryData)

    fun showImage(originalImage: Bitmap)

    fun showProgress(isInProgress: Boolean)
}
