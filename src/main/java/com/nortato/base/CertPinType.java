package com.nortato.base;

/**
 * 证书校验方式
 */
public enum CertPinType {
    /** 只信任本地（assets/certs）和从证书列表下载的证书 */
    CertPinning("CertPinning"),
    /** 使用系统默认的证书校验（不做证书绑定） */
    TrustAllCerts("TrustAllCerts");

    private final String value;

    CertPinType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static CertPinType isType(String value) {
        for (CertPinType type : CertPinType.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
