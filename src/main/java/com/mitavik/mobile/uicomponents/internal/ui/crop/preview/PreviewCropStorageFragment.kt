/*
 * Holds the crop state in a fragment with no view that is retained across configuration changes,
 * so the image, boundaries, page info and preview state outlive the screen fragment that uses
 * them.
 */
package com.mitavik.mobile.uicomponents.internal.ui.crop.preview

import android.graphics.Bitmap
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.mitavik.mobile.uicomponents.internal.scenario.multipage.CapturePageInfo
import com.mitavik.mobile.uicomponents.internal.utils.ImmutablePoint

internal class PreviewCropStorageFragment : Fragment(), PreviewCropStorage {

    /**
     * Must be set before anything reads it, or Kotlin throws on access.
     */
    override lateinit var image: Bitmap
    override var originalBoundary: List<ImmutablePoint>? = null
    override var shownBoundary: List<ImmutablePoint>? = null
    override lateinit var capturePageInfo: CapturePageInfo
    override var state = PreviewState.IDLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }
}
