/*
 * Converts a JSON response string into an object of the requested class, using one Gson instance
 * held by each serializer.
 */
package com.nortato.http.callback;

import com.nortato.okhttp.callback.IGenericsSerializator;
import com.google.gson.Gson;

/**
 * 解析json字符串
 *
 */
public class JsonToObject implements IGenericsSerializator {
	Gson mGson=new Gson();
	@Override
	public <T> T transform(String response, Class<T> classOfT) {
		return mGson.fromJson(response, classOfT);
	}

}
