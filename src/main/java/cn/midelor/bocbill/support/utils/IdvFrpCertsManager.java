package cn.midelor.bocbill.support.utils;

import android.app.Activity;

import cn.midelor.bocbill.model.base.constants.ErrorCode;

import java.security.cert.Certificate;

import app.net.HttpClientManager;
import network.NetworkHolder;

/**
 * 进入 IDV / FRP 流程前取得服务器证书，交给这两个流程的网络层作为信任证书
 */
public class IdvFrpCertsManager {

    private IdvFrpCertsManager() {
    }

    public static void loadIdvFrpCerts(Activity activity, final CertsDownLoadCallbackListener listener) {
        CertsDownloadManager.getInstance().loadCertificates(activity, true, new CertsDownloadManager.OnCertDownLoadListener() {
            @Override
            public void onCertsDownLoaFinish(boolean success, Certificate[] certificates) {
                if (success && certificates != null && certificates.length > 0) {
                    NetworkHolder.getInstance().setCertificates(certificates);
                    HttpClientManager.getInstance().setCertificates(certificates);
                    if (listener != null) {
                        listener.certsDownLoadSuccess();
                    }
                } else if (listener != null) {
                    listener.certsDownLoadFailed(ErrorCode.CONTENT_TIME_OUT.code,
                            AndroidUtils.getErrorString(ErrorCode.CONTENT_TIME_OUT));
                }
            }
        });
    }
}
