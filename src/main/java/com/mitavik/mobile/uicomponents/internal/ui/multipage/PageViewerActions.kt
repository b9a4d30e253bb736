/*
 * Holds the close and done callbacks for the page viewer.
 */
package com.mitavik.mobile.uicomponents.internal.ui.multipage

internal class PageViewerActions(
    val onCloseCallback: () -> Unit,
    val onDoneCallback: () -> Unit
)
