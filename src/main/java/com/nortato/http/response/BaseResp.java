package com.nortato.http.response;

/**
 * 配置服务器响应的公共部分
 */
public class BaseResp {

    private String errorCode;
    private String errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
