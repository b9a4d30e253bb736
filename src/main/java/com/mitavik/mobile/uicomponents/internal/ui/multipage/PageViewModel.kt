/*
 * Page item states: uncaptured placeholder, captured page with id and name, or add-pages entry.
 */
package com.mitavik.mobile.uicomponents.internal.ui.multipage

sealed class PageViewModel {
    class NotCaptured(val placeholder: String) : PageViewModel()
    class Captured(val pageId: String, val name: String) : PageViewModel()
    class AddPages(val title: String) : PageViewModel()
}
