package com.nortato.okhttp.builder;

import com.nortato.okhttp.request.OkHttpRequest;
import com.nortato.okhttp.request.RequestCall;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 文件作为请求体（默认 application/octet-stream）
 */
public class PostFileBuilder {

    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private String url;
    private File file;
    private MediaType mediaType = MEDIA_TYPE_STREAM;
    private Map<String, String> headers;

    public PostFileBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    public PostFileBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostFileBuilder headers(Map<String, String> headers) {
        this.headers = headers != null ? new LinkedHashMap<>(headers) : null;
        return this;
    }

    public RequestCall build() {
        if (file == null) {
            throw new IllegalArgumentException("the file can not be null");
        }
        return new OkHttpRequest(url, null, null, headers) {
            @Override
            protected RequestBody buildRequestBody() {
                return RequestBody.create(mediaType, file);
            }

            @Override
            protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
                return builder.post(requestBody).build();
            }
        }.build();
    }
}
