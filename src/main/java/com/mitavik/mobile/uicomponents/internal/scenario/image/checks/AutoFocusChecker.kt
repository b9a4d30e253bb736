package com.mitavik.mobile.uicomponents.internal.scenario.image.checks

import androidx.annotation.AnyThread

// Checks if the conditions for autofocus have been committed and if it was successful
internal class AutoFocusChecker {
    private var acceptableConditionStreakCount = 0
    /**
     * Volatile because setAutoFocus may be called from any thread, while the streak counter is not
     * guarded this way.
     */
    @Volatile
    private var isAutoFocusSuccess: Boolean? = null

    // Increments the number of times the camera data accepted
    fun commitAcceptableCondition() {
        acceptableConditionStreakCount++
    }

    // Resets the number of times the camera data has been accepted
    fun commitNotAcceptableCondition() {
        acceptableConditionStreakCount = 0
    }

    // Checks if autofocus was successful
    val isAutoFocusSuccessful
        get() = isAutoFocusSuccess == true

    // Sets the result of autofocus
    @AnyThread
    fun setAutoFocus(isSuccess: Boolean) {
        isAutoFocusSuccess = isSuccess
    }

    // If the number of times we have accepted the camera data has reached the threshold, then it is necessary to request the result of the autofocusing
    // The previous autofocus result is reset when a new request is needed
    fun shouldRequestAutoFocus(): Boolean {
        // Uses == rather than >=, so a request fires only once per streak, on exactly the third
        // consecutive acceptable commit, and not again until the streak is reset.
        val shouldRequestAutoFocus = acceptableConditionStreakCount == REQUEST_FOCUS_THRESHOLD
        // Clearing the old result makes isAutoFocusSuccessful false until a new result is set.
        if (shouldRequestAutoFocus) isAutoFocusSuccess = null
        return shouldRequestAutoFocus
    }

    companion object {
        private const val REQUEST_FOCUS_THRESHOLD = 3
    }
}
