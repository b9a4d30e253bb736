package com.nortato.okhttp.builder;

import com.nortato.okhttp.request.OkHttpRequest;
import com.nortato.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 字符串请求体（默认 text/plain）
 */
public class PostStringBuilder {

    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String url;
    private String content;
    private MediaType mediaType = MEDIA_TYPE_PLAIN;
    private Map<String, String> headers;

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder headers(Map<String, String> headers) {
        this.headers = headers != null ? new LinkedHashMap<>(headers) : null;
        return this;
    }

    public RequestCall build() {
        if (content == null) {
            throw new IllegalArgumentException("the content can not be null");
        }
        return new OkHttpRequest(url, null, null, headers) {
            @Override
            protected RequestBody buildRequestBody() {
                return RequestBody.create(mediaType, content);
            }

            @Override
            protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
                return builder.post(requestBody).build();
            }
        }.build();
    }
}
