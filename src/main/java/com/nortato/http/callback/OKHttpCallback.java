/*
 * Parses a response body into the BaseResp subtype named by a subclass's generic argument. It logs
 * the raw body and the type's simple name, then hands the text to the injected serializer.
 * onResponse only reads the error code and onError is empty, so subclasses override both to act on
 * results.
 */
package com.nortato.http.callback;

import android.content.Context;

import com.nortato.http.response.BaseResp;
import com.nortato.okhttp.callback.Callback;
import com.nortato.okhttp.callback.IGenericsSerializator;
import com.nortato.utils.BOCLFLogUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

public class OKHttpCallback<T extends BaseResp> extends Callback<T> {
	public static final String TAG = "NortaTo";
	IGenericsSerializator mGenericsSerializator;
	private Context context;
	
	public OKHttpCallback(Context context, IGenericsSerializator mGenericsSerializator) {
		super();
		this.context = context;
		this.mGenericsSerializator = mGenericsSerializator;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public T parseNetworkResponse(Response response) throws Exception {
		String responseStr = response.body().string();
		BOCLFLogUtil.d(TAG, responseStr);
		// the response type is the generic argument given by the subclass
		Type type = getClass().getGenericSuperclass();
		// For an anonymous new BaseCallback<VersionResp>(...){} this yields VersionResp.class.
		// Without such a subclass the argument is a type variable and the cast throws
		// ClassCastException.
		Class<T> clazz = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
		String name = clazz.getSimpleName();
		BOCLFLogUtil.d(TAG, name);
		return mGenericsSerializator.transform(responseStr, clazz);
	}
	
	@Override
	public void onResponse(T obj) {
		obj.getErrorCode();
	}
	
	@Override
	public void onError(Request request, Exception e) {
	}
	
}
