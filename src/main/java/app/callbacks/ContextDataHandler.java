/*
 * Generic handler contract that processes one value of type T with a Context.
 */
package app.callbacks;

import android.content.Context;

public interface ContextDataHandler<T> {
	void handle(Context context,  T data);
}
