/*
 * Orders Pair elements by their second component using natural ordering; compareValues places null
 * seconds first, and non-Pair arguments throw.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.multipage

import java.util.Comparator
import kotlin.comparisons.compareValues

internal class PageRepositoryLoadPagesByOrderInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(o1: T, o2: T) = compareValues((o1 as Pair<*, *>).second as Comparable<*>?,
            (o2 as Pair<*, *>).second as Comparable<*>?)
}
