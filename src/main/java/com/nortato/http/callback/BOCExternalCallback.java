/*
 * Adds nothing to BOCLFCallback; it only passes the context to the parent constructor.
 */
package com.nortato.http.callback;

import android.content.Context;

public class BOCExternalCallback<T> extends BOCLFCallback<T> {

	public BOCExternalCallback(Context context) {
		super(context);
	}

}
