/*
 * Immutable page record holding an identifier, current and original boundary data, a document size
 * and the index the index comparator sorts by.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.multipage

import com.mitavik.mobile.uicomponents.internal.scenario.common.DocumentBoundaryData
import com.mitavik.mobile.uicomponents.scenario.ImageCaptureScenario

internal data class Page(val pageId: String,
                         val documentBoundaryData: DocumentBoundaryData,
                         val originalDocumentBoundaryData: DocumentBoundaryData,
                         val documentSize: ImageCaptureScenario.DocumentSize,
                         val index: Int)
