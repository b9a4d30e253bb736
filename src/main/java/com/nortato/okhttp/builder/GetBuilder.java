package com.nortato.okhttp.builder;

import android.net.Uri;

import com.nortato.okhttp.request.GetRequest;
import com.nortato.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET 请求：参数拼到 URL 的查询串
 */
public class GetBuilder {

    private String url;
    private Map<String, String> params;
    private Map<String, String> headers;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder params(Map<String, String> params) {
        this.params = params != null ? new LinkedHashMap<>(params) : null;
        return this;
    }

    public GetBuilder headers(Map<String, String> headers) {
        this.headers = headers != null ? new LinkedHashMap<>(headers) : null;
        return this;
    }

    public RequestCall build() {
        return new GetRequest(appendParams(url, params), null, params, headers).build();
    }

    private static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }
}
