/*
 * Builds a bodiless GET: buildRequestBody returns null and buildRequest ignores it, calling get()
 * on the builder OkHttpRequest supplies.
 */
package com.nortato.okhttp.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest extends OkHttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers)
    {
        super(url, tag, params, headers);
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.get()
                .build();
    }

    @Override
    protected RequestBody buildRequestBody() {
        // GET carries no body; buildRequest never reads this value.
        return null;
    }
}
