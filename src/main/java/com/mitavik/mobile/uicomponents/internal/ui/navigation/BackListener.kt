/*
 * Forwards back presses to the one registered BackHandler, if any; returns false when none is set.
 */
package com.mitavik.mobile.uicomponents.internal.ui.navigation

internal class BackListener {
    private var handler: BackHandler? = null

    fun onBackPressed(): Boolean {
        return handler?.backHandled() ?: false
    }

    fun remove(handler: BackHandler) {
        // Identity check, so removing an old handler cannot clear a newer one that replaced it.
        if (this.handler === handler) {
            this.handler = null
        }
    }

    fun set(handler: BackHandler) {
        this.handler = handler
    }
}
