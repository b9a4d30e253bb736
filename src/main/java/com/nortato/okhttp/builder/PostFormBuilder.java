package com.nortato.okhttp.builder;

import com.nortato.okhttp.request.OkHttpRequest;
import com.nortato.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 表单请求（application/x-www-form-urlencoded）
 */
public class PostFormBuilder {

    private String url;
    private Map<String, String> params;
    private Map<String, String> headers;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        this.params = params != null ? new LinkedHashMap<>(params) : null;
        return this;
    }

    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers != null ? new LinkedHashMap<>(headers) : null;
        return this;
    }

    public RequestCall build() {
        return new OkHttpRequest(url, null, params, headers) {
            @Override
            protected RequestBody buildRequestBody() {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            form.add(entry.getKey(), entry.getValue());
                        }
                    }
                }
                return form.build();
            }

            @Override
            protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
                return builder.post(requestBody).build();
            }
        }.build();
    }
}
