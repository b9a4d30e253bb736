package com.mitavik.mobile.uicomponents.internal.scenario.image.checks

import java.util.concurrent.TimeUnit

// Checks if SDK is not too sure about a document in view for long
internal class SdkNotSureTooLongChecker {
    private var firstAcceptableConditionStreakTimestamp: Long? = null
    private var isSdkNotSureTooLongReturned = false

    // Remembers the start of the acceptable condition streak
    fun commitAcceptableCondition() {
        // Only the first commit of a streak stores the time; later commits keep it.
        if (firstAcceptableConditionStreakTimestamp == null) {
            firstAcceptableConditionStreakTimestamp = System.currentTimeMillis()
        }
    }

    // Resets the timestamp, because the condition was not accepted
    fun commitNotAcceptableCondition() {
        firstAcceptableConditionStreakTimestamp = null
    }

    // Checks if SDK is not too sure about a document in view for long
    fun isSdkNotSureTooLong(): Boolean {
        // Reports true at most once per instance; the flag is never reset, not even by
        // commitNotAcceptableCondition.
        if (isSdkNotSureTooLongReturned) return false

        val firstTimestamp = firstAcceptableConditionStreakTimestamp

        // True only when strictly more than 4000 ms have passed since the streak started.
        return if (firstTimestamp != null &&
                System.currentTimeMillis() - firstTimestamp > SDK_NOT_SURE_TOO_LONG_TIMEOUT &&
                !isSdkNotSureTooLongReturned) {
            isSdkNotSureTooLongReturned = true
            true
        } else {
            false
        }
    }

    companion object {
        private val SDK_NOT_SURE_TOO_LONG_TIMEOUT = TimeUnit.SECONDS.toMillis(4)
    }
}
