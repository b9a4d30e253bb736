/*
 * Runs the same captcha-backed submit flow as RegisterStepOnePresenter, but sends the merchant
 * data map and error code through InitBrInfoType3Protocol and reports to an
 * ImageVerifyViewContract. requestVerifyCode loads the captcha image, readRegisterData recovers
 * the map from an Intent, and submitRegisterData posts the map it is given. The view reference,
 * cleared by detachView, is re-read inside every callback, so late replies do nothing once the
 * page is detached.
 */
package register.presenter;

import android.content.Intent;
import android.os.Bundle;

import cn.midelor.bocbill.model.base.BaseView;
import app.request2.VerifyCodeRequest;

import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.entity.ImageVerifyCodeEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.network.api.protocol.register.InitBrInfoType3Protocol;

import register.contract.ImageVerifyPresenterContract;
import register.contract.ImageVerifyViewContract;

import java.io.Serializable;

public class RegisterStepTwoPresenter
        implements ImageVerifyPresenterContract {
    private ImageVerifyViewContract  view;
    /**
     * Cached map returned by readRegisterData; it is initialised empty so the getter never yields
     * null.
     */
    private CompanyDataMap data = new CompanyDataMap();

    @Override
    public void submitRegisterData(CompanyDataMap companyDataMap, String errorCode) {
        BaseView baseView = view;
        if (baseView != null) {
            baseView.showProgress(true);
        }

        // The request goes out even without a view. On failure, progress is hidden and
        // onSubmitError receives the server code and message; on success, openSuccessPage is
        // called.
        InitBrInfoType3Protocol request = new InitBrInfoType3Protocol(companyDataMap, errorCode, new RequestCallback<BaseEntity>() {
            @Override
            public void onFailure(String code, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.onSubmitError(code, message);
                }
            }

            @Override
            public void onSuccess(BaseEntity response) {
                if (view != null) {
                    view.openSuccessPage();
                }
            }
        });
        request.execute();
    }

    /**
     * 从Intent里面读出Bundle, 再进一步的读出Serializable: 注册的商户信息的集合
     */
    @Override
    public CompanyDataMap readRegisterData(Intent intent) {
        // If the intent lacks a CompanyDataMap under "DATA_REGISTER_DATA", the previous value of
        // data is returned unchanged, which is initially the empty map.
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
     * 加载图片验证码
     */
    @Override
    public void requestVerifyCode() {
        // Fetches the captcha without a progress indicator. showVerifyCode gets the
        // ImageVerifyCodeEntity and showError gets any failure.
        VerifyCodeRequest request = new VerifyCodeRequest("V", new RequestCallback<ImageVerifyCodeEntity>() {
            @Override
            public void onFailure(String code, String message) {
                if (view != null) {
                    view.showError(code, message);
                }
            }

            @Override
            public void onSuccess(ImageVerifyCodeEntity response) {
                if (view != null) {
                    view.showVerifyCode(response);
                }
            }
        });
        request.execute();
    }

    /**
     * 绑定图片验证码界面
     */
    @Override
    public void attachView(ImageVerifyViewContract view) {
        this.view = view;
    }

    /**
     * 解绑图片验证码界面
     */
    @Override
    public void detachView() {
        view = null;
    }
}
