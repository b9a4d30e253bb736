package com.nortato.http.response;

import com.nortato.http.bean.BlackListData;

/**
 * 系统黑名单检查响应
 */
public class BlackListdataResp extends BaseResp {

    private BlackListData result;

    public BlackListData getResult() {
        return result;
    }
}
