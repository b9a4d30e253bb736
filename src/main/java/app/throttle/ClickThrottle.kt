/*
 * Throttles clicks per view, keeping the delay and last click time in the view's own tags.
 * setThrottledClickListener stores the delay and installs a ThrottledClickListener, whose clicks
 * pass through canClick.
 */
package app.throttle

import android.view.View
import com.dalsabex.libproject.R

object ClickThrottle {
    private fun <T : View> setTriggerDelay(view: T, delay: Long) {
        view.setTag(R.id.frpTriggerDelayKey, delay)
    }

    fun<T : View> canClick(view: T): Boolean {
        return isDelayElapsed(view)
    }

    // Every click restarts the delay, whether it was let through or not.
    private fun <T : View> isDelayElapsed(view: T): Boolean {
        val currentTime = System.currentTimeMillis()
        // With delay 1000, clicks at 0, 600 and 1500 ms let only the first through, since the
        // blocked click at 600 moves the stamp and 1500 is 900 ms later. With no stored delay, -1
        // is used and every click passes.
        val isAllowed = (currentTime - getLastTriggerTime(view)) >= getTriggerDelay(view)
        setLastTriggerTime(view, currentTime)
        return isAllowed
    }

    private fun<T : View> getTriggerDelay(view: T ): Long {
        return (if (view.getTag(R.id.frpTriggerDelayKey) != null) view.getTag(R.id.frpTriggerDelayKey) else {
            -1L
        }) as Long
    }

    private fun<T : View> setLastTriggerTime(view: T, time: Long) {
        view.setTag(R.id.frpTriggerLastTimeKey,time)
    }

    private fun<T : View> getLastTriggerTime(view: T): Long {
        return (if (view.getTag(R.id.frpTriggerLastTimeKey) != null) view.getTag(R.id.frpTriggerLastTimeKey) else {
            0L
        }) as Long
    }

    fun<T : View> setThrottledClickListener(view: T, delay: Long = 1000, listener: (T) -> Unit) {
        setTriggerDelay(view, delay)
        view.setOnClickListener(ThrottledClickListener(view, listener))
    }
}
