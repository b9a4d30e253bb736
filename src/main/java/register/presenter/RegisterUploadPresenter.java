/*
 * Drives the registration image upload page. readRegisterData recovers the merchant data map from
 * an Intent, refresh and requestVssToken fetch a transaction id and a VSS token, and uploadImage
 * sends a bitmap. uploadImage is a chain: it loads certificates, then, on a task handed to
 * ExecutorManager, writes the bitmap to a file and uploads it with those certificates. Every
 * outcome goes to the attached UploadView, read afresh in each callback, so results after
 * detachView are dropped.
 */
package register.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import cn.midelor.bocbill.model.base.BaseView;

import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import cn.midelor.bocbill.model.register.module.RegisterModuleApi;
import cn.midelor.bocbill.model.register.module.UploadResponseEntity;
import cn.midelor.bocbill.support.entity.GetTnxIdEntity;
import cn.midelor.bocbill.support.entity.GetVssTokenEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.network.api.protocol.register.GetTxnIdProtocol;
import cn.midelor.bocbill.support.network.api.protocol.register.GetVssTokenProtocol;
import cn.midelor.bocbill.support.utils.ExecutorManager;
import cn.midelor.bocbill.support.utils.FileUtils;

import register.contract.CompanyInfoView;
import register.contract.UploadView;

import java.io.File;
import java.io.Serializable;
import java.security.cert.Certificate;

public class RegisterUploadPresenter
        implements CompanyInfoView {
    private UploadView view;
    /**
     * Cache returned by readRegisterData; it starts empty and keeps its last value when the Intent
     * carries no map.
     */
    private CompanyDataMap data = new CompanyDataMap();

    /**
     * 从Intent里面读出Bundle, 再进一步的读出Serializable: 注册的商户信息的集合
     */
    @Override
    public CompanyDataMap readRegisterData(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();

            Serializable value = extras.getSerializable("DATA_REGISTER_DATA");
            if (value != null && value instanceof CompanyDataMap) {
                this.data = (CompanyDataMap) value;
            }
        }
        return this.data;
    }


    /**
     * 绑定上传页面
     */
    @Override
    public void attachView(UploadView view) {
        this.view = view;
    }

    /**
     * 获取交易ID
     */
    @Override
    public void refresh() {
        // Failure is shown through showDetails, not showError. Success hands the GetTnxIdEntity to
        // showTransactionId after hiding progress.
        BaseView   baseView        = view;
        if (baseView != null) {
            baseView.showProgress(true);
        }

        GetTxnIdProtocol request = new GetTxnIdProtocol("V", new RequestCallback<GetTnxIdEntity>() {
            @Override
            public void onFailure(String code, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.showDetails(code, message);
                }
            }

            @Override
            public void onSuccess(GetTnxIdEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.showTransactionId(response);
                }
            }
        });

        request.execute();
    }

    /**
     * 获取VssToken
     */
    @Override
    public void requestVssToken() {
        BaseView baseView = view;
        if (baseView != null) {
            baseView.showProgress(true);
        }

        // Only the token string is passed on success; the rest of the GetVssTokenEntity is
        // discarded.
        GetVssTokenProtocol request = new GetVssTokenProtocol("V", new RequestCallback<GetVssTokenEntity>() {
            @Override
            public void onFailure(String code, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.showError(code, message);
                }
            }

            @Override
            public void onSuccess(GetVssTokenEntity response) {
                if (view != null) {
                    view.onVssTokenReceived(response.getVssToken());
                }
            }
        });

        //发送请求
        request.execute();
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * bitmap and imageType are final because the nested callbacks and the background Runnable read
     * them after this method has returned.
     */
    @Override
    public void uploadImage(final Bitmap bitmap, final String imageType) {
        // An empty or null imageType fails at once: progress is hidden, onUploadFailed is called
        // and no certificates are loaded.
        if (TextUtils.isEmpty(imageType)) {
            BaseView baseView = view;
            if (baseView != null) {
                baseView.showProgress(false);
                view.onUploadFailed();
            }
            return;
        }

        BaseView baseView = view;
        if (baseView != null) {
            baseView.showProgress(true);
        }

        // Certificates are loaded first because the upload call takes them as an argument. If
        // loading fails, progress is hidden and the page gets onUploadFailed without any file
        // being written.
        RegisterModuleApi.loadCertificates(ProjectApp.getAppContext(), new RequestCallback<Certificate[]>() {
            @Override
            public void onFailure(String code, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.onUploadFailed();
                }
            }

            @Override
            public void onSuccess(final Certificate[] response) {
                // 执行上传
                ExecutorManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs inside the Runnable given to ExecutorManager, so the file write and
                        // upload start outside the certificate callback. The same name arguments,
                        // "IMAGE_REGISTER_TMP" and "image", are passed on every upload.
                        File file = FileUtils.saveBitmapFile(bitmap, "IMAGE_REGISTER_TMP", "image");

                        RegisterModuleApi.uploadImage(ProjectApp.getAppContext(), file, imageType, response, new RegisterModuleApi.UploadCallback() {
                            @Override
                            public void onUploadResult(boolean success, UploadResponseEntity entity) {
                                // On success, the certificates used for the upload are attached to
                                // the response entity before the view gets it. On failure,
                                // progress is hidden and onUploadFailed is called.
                                if (success) {
                                    if (view != null) {
                                        entity.setCertificates(response);
                                        view.onUploadSuccess(entity);
                                    }
                                } else {
                                    if (view != null) {
                                        view.showProgress(false);
                                        view.onUploadFailed();
                                    }
                                }
                            }
                        });

                    }
                });
            }
        });
    }

}
