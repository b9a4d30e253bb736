/*
 * Works out which page a capture targets and where it goes, by dispatching first on the capture
 * mode's page limit and then on its session limit. Retakes carry the existing pageId, while new
 * captures carry null. Unordered retakes find their position by pageId in the pages list, and
 * ordered sessions take the index from the session limit. Free ordered captures fill the first gap
 * in the page indices.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.multipage

import com.mitavik.mobile.uicomponents.scenario.ImageCaptureScenario

internal data class CapturePageInfo(val pageId: String?, val captureIndex: Int, var documentSize: ImageCaptureScenario.DocumentSize = ImageCaptureScenario.DocumentSize.ANY)
// pageId is null unless an existing page is retaken

internal fun createCapturePageInfo(
    captureMode: CaptureMode,
    pages: List<Page>
): CapturePageInfo {
    val sessionLimit = captureMode.sessionLimit
    val captureLimit = captureMode.captureLimit
    return when (captureLimit) {
        is CaptureLimit.Fixed -> {
            createCapturePageInfoForFixed(sessionLimit, captureMode.ordered, pages)
        }
        CaptureLimit.NoLimit -> {
            createCapturePageInfoForNoLimit(sessionLimit, pages)
        }
    }
}

private fun createCapturePageInfoForFixed(
    sessionLimit: SessionLimit,
    isOrdered: Boolean,
    pages: List<Page>
): CapturePageInfo =
    when {
        sessionLimit == SessionLimit.Free -> {
            // pageId is null !
            // we need to check for an empty slot in the available pages list
            val index = if (isOrdered) findInsertPageIndex(pages) else pages.size
            CapturePageInfo(null, index)
        }
        sessionLimit is SessionLimit.RetakeUnordered -> {
            val pageId = sessionLimit.pageId
            CapturePageInfo(pageId, findPageIndex(pageId, pages))
        }
        sessionLimit is SessionLimit.RetakeOrdered -> {
            CapturePageInfo(sessionLimit.pageId, sessionLimit.index)
        }
        sessionLimit is SessionLimit.TakeOrdered -> {
            CapturePageInfo(null, sessionLimit.index)
            // pageId is set to null
        }
        else -> throw NoWhenBranchMatchedException()
    }

/**
 * Without a page limit, only free captures (appended at the end) and unordered retakes are
 * allowed; any other session limit throws.
 */
private fun createCapturePageInfoForNoLimit(
    sessionLimit: SessionLimit,
    pages: List<Page>
): CapturePageInfo {
    return if (sessionLimit == SessionLimit.Free) {
        CapturePageInfo(null, pages.size)
    } else if (sessionLimit is SessionLimit.RetakeUnordered) {
        val pageId = sessionLimit.pageId
        CapturePageInfo(pageId, findPageIndex(pageId, pages))
    } else {
        throw IllegalStateException("Session with no limit can't be ordered")
    }
}


/**
 * Returns the first position whose page index differs from that position: pages indexed 0, 1, 3
 * give 2. With no gap, or with an empty list, it returns the list size.
 */
private fun findInsertPageIndex(pages: List<Page>): Int {
    for (index in pages.indices) {
        if (pages[index].index != index) return index
    }
    return pages.size // the page will be appended to the list
}

/**
 * The check throws IllegalStateException when no page has this pageId, because indexOfFirst then
 * returns -1.
 */
private fun findPageIndex(pageId: String?, pages: List<Page>): Int {
    val index = pages.indexOfFirst { it.pageId == pageId }
    check(index >= 0 && pages.size > index) { "Retake page is not in pages" }
    return index
}
