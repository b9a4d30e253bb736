/*
 * Runs the callback with the stored view, not the clicked one, only when ClickThrottle.canClick
 * allows it.
 */
package app.throttle

import android.view.View

internal class  ThrottledClickListener<T : View>(
     private val view: T, private val listener: (T) -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickThrottle.canClick(this.view))
            listener(this.view)
    }
}
