package com.nortato.http.response;

import com.nortato.http.bean.CertificatePinning;

/**
 * 证书列表响应
 */
public class CertificatePinningResp extends BaseResp {

    private CertificatePinning result;

    public CertificatePinning getResult() {
        return result;
    }
}
