/*
 * Closed set of limit cases: free, retake by page id with or without an index, or take at an
 * index.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.multipage

internal sealed class SessionLimit {
    object Free : SessionLimit()

    class RetakeUnordered(val pageId: String) : SessionLimit()

    class RetakeOrdered(val pageId: String, val index: Int) : SessionLimit()

    class TakeOrdered(val index: Int) : SessionLimit()
}
