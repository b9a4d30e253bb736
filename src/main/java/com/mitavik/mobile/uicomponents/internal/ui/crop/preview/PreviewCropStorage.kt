package com.mitavik.mobile.uicomponents.internal.ui.crop.preview

import android.graphics.Bitmap

import com.mitavik.mobile.uicomponents.internal.scenario.multipage.CapturePageInfo
import com.mitavik.mobile.uicomponents.internal.utils.ImmutablePoint

/**
 * Store current crop operation state.
 * Using in [PreviewImageCropPresenter] to save state and handle configuration changes
 */
internal interface PreviewCropStorage {

    /**
     * Current preview state. [PreviewState.IDLE] by default
     */
    var state: PreviewState

    /**
     * Boundary shown in crop view.
     */
    var shownBoundary: List<ImmutablePoint>?

    /**
     * Boundary of source image.
     */
    var originalBoundary: List<ImmutablePoint>?

    /**
     * Current [CapturePageInfo]
     */
    var capturePageInfo: CapturePageInfo

    /**
     * Bitmap of source image.
     */
    var image: Bitmap
}
