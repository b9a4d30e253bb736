package com.mitavik.mobile.uicomponents.internal.ui.navigation

/**
 * Handles the back button for the screen shown now.
 */
internal interface BackHandler {
    /**
     * @return true if the back press was handled
     */
    fun backHandled(): Boolean
}
