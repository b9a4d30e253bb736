/*
 * Adds no behavior to OKHttpCallback; it only forwards the context and serializer. Subclass it
 * with a concrete response type so that parsing can find that type.
 */
package com.nortato.http.callback;

import android.content.Context;

import com.nortato.http.response.BaseResp;
import com.nortato.okhttp.callback.IGenericsSerializator;

public class BaseCallback<T extends BaseResp> extends OKHttpCallback<T>{

	public BaseCallback(Context context, IGenericsSerializator mGenericsSerializator) {
		super(context, mGenericsSerializator);
	}

}
