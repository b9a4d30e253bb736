/*
 * Generic callback that delivers one value of type T together with a Context.
 */
package app.callbacks;

import android.content.Context;

public interface ContextDataCallback<T> {
    void deliver(Context context,T obj);
}
