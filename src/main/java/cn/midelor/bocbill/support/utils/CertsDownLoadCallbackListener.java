package cn.midelor.bocbill.support.utils;

/**
 * 证书下载结果回调
 */
public interface CertsDownLoadCallbackListener {
    void certsDownLoadFailed(String code, String msg);

    void certsDownLoadSuccess();
}
