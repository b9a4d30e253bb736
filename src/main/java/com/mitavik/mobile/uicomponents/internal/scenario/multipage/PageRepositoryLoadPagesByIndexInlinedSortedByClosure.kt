/*
 * Orders elements by their Page index; an argument that is not a Page throws ClassCastException.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.multipage

import java.util.Comparator
import kotlin.comparisons.compareValues

internal class PageRepositoryLoadPagesByIndexInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(o1: T, o2: T) = compareValues((o1 as Page).index, (o2 as Page).index)
}
