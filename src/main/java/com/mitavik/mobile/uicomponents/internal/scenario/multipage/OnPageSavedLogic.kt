package com.mitavik.mobile.uicomponents.internal.scenario.multipage

/** class to help determine what should happen after a page is saved
 * [shouldShowPageViewerAfterSave]  return true if the session is not free or the fixed capture limit is reached
 * [startViewerPageId]  used to carry the id of the page the viewer should start with
 **/
internal class OnPageSavedLogic(private val captureModeHolder: CaptureModeHolder) {
    /**
     * True for any non-free session, or when a fixed limit is met, for example limit 3 with 3
     * pages.
     */
    fun shouldShowPageViewerAfterSave(pageCount: Int): Boolean =
        (captureModeHolder.mode.sessionLimit != SessionLimit.Free) || (captureModeHolder.mode.captureLimit.isCaptureLimitReached(pageCount))
    var startViewerPageId: String?
        get() = captureModeHolder.startAsEditorPageId
        set(value) {
            captureModeHolder.startAsEditorPageId = value
        }
}

/**
 * Only fixed limits can be reached; any other limit always yields false.
 */
internal fun CaptureLimit.isCaptureLimitReached(pageCount: Int) = (this as? CaptureLimit.Fixed)?.let {
    pageCount >= it.pageCount
} ?: false
