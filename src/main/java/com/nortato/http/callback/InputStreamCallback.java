/*
 * Hands the raw response body stream to the callback instead of parsing it; subclasses implement
 * the remaining callback methods.
 */
package com.nortato.http.callback;

import com.nortato.okhttp.callback.Callback;

import java.io.InputStream;

import okhttp3.Response;

public abstract class InputStreamCallback extends Callback<InputStream> {

	@Override
	public InputStream parseNetworkResponse(Response response) throws Exception {
		return response.body().byteStream();
	}

}
