/*
 * Pairs a document's boundary points with the frame size they were measured in, and gives the pair
 * value equality and a matching hash.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.common

import com.mitavik.mobile.uicomponents.internal.utils.ImmutablePoint
import com.mitavik.mobile.uicomponents.internal.utils.ImmutableSize

/**
 * Данные о границах документа с размерами кадра
 */
internal class DocumentBoundaryData(
    /**
     * Границы документа
     */
    val documentBoundary: List<ImmutablePoint>,
    /**
     * Размеры кадра
     */
    val size: ImmutableSize
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DocumentBoundaryData

        // List equality compares points in order, so the same corners listed from another starting
        // point count as different.
        if (documentBoundary != other.documentBoundary) return false
        return size == other.size
    }

    override fun hashCode(): Int =
        documentBoundary.hashCode() * 31 + size.hashCode()
}
