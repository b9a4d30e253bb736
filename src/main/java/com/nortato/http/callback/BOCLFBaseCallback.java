/*
 * Parses a response into the type named by a subclass's generic argument and keeps BOCLFCallback's
 * dialog-based error handling. The body is read as a string and handed to the injected serializer.
 */
package com.nortato.http.callback;

import android.content.Context;

import com.nortato.http.response.BaseResp;
import com.nortato.okhttp.callback.IGenericsSerializator;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public class BOCLFBaseCallback<T extends BaseResp> extends BOCLFCallback<T> {
	
	IGenericsSerializator mGenericsSerializator;
	private Context context;

	public BOCLFBaseCallback(Context context, IGenericsSerializator mGenericsSerializator) {
		super(context);
		this.context = context;
		this.mGenericsSerializator = mGenericsSerializator;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T parseNetworkResponse(Response response) throws Exception {
		String responseStr = response.body().string();
		// the response type is the generic argument given by the subclass
		Type type = getClass().getGenericSuperclass();
		// For an anonymous new BOCLFBaseCallback<VersionResp>(...){} this yields
		// VersionResp.class. On a direct instance the argument is the type variable T, and the
		// cast throws ClassCastException.
		Class<T> clazz = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
		return mGenericsSerializator.transform(responseStr, clazz);
	}
}
