package com.nortato.http.bean;

/**
 * 证书列表中的一项：域名（可带通配符）和证书下载地址
 */
public class CertificatePinningPath {

    private String domain;
    private String path;

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "CertificatePinningPath [domain=" + domain + ", path=" + path + "]";
    }
}
