package com.nortato.http.response;

import com.nortato.http.bean.Version;

/**
 * 版本检查响应
 */
public class VersionResp extends BaseResp {

    private Version result;

    public Version getResult() {
        return result;
    }
}
