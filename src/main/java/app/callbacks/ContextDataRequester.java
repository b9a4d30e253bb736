/*
 * Contract for making a request with a Context, a value of type T and a PermissionAction.
 */
package app.callbacks;

import android.content.Context;

import permission.PermissionAction;

public interface ContextDataRequester<T> {
	void request(Context context,T obj,PermissionAction action);
}
