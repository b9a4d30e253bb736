/*
 * Declares the screen operations the page-viewer presenter drives: the pager with its selected
 * index, the page number, capture and action button states, progress, confirmation dialogs, the
 * actions popup, window insets and closing. Most display calls receive XmlUISettings for their
 * texts. The presenter calls initPagerAdapter before any showPages.
 */
package com.mitavik.mobile.uicomponents.internal.ui.multipage

import android.view.WindowInsets

import com.mitavik.mobile.uicomponents.internal.XmlUISettings
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.CaptureMode
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.ImageLoader

internal interface PageViewerView {

    fun initPagerAdapter(imageLoader: ImageLoader)
    fun showPages(
        pageViewModels: Array<PageViewModel>,
        currentPageIndex: Int,
        xmlUISettings: XmlUISettings
    )
    fun close()
    /**
     * number is the selected index starting from 0. count is the fixed page limit, or the item
     * count when there is none.
     */
    fun showPageNumber(
        xmlUISettings: XmlUISettings,
        number: Int,
        count: Int
    )
    fun showActionsPopupMenu(
        isPerPageActionsEnabled: Boolean,
        isAllPagesActionsEnabled: Boolean,
        xmlUISettings: XmlUISettings
    )
    fun showDeletePageConfirmationDialog(xmlUISettings: XmlUISettings)
    fun showDeleteAllConfirmationDialog(xmlUISettings: XmlUISettings)
    fun updateActions(
        isPerPageActionEnabled: Boolean,
        isAllPagesActionVisible: Boolean
    )
    /**
     * Shown after a rotate or delete request and hidden again when the next page update arrives.
     */
    fun showProgressView(showProgress: Boolean)
    fun applyStringsFromXmlSettings(settings: XmlUISettings)
    fun showMode(xmlUISettings: XmlUISettings, mode: CaptureMode)
    fun updateCaptureButtons(
        addPageButtonEnabled: Boolean,
        doneButtonEnabled: Boolean
    )
    fun applyWindowInsets(insets: WindowInsets)
}
