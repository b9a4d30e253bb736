/*
 * Sends and verifies OTPs over the network for one attached OTPView. Each call shows progress and
 * runs a request. On the response it hides progress and forwards the result to a view callback.
 * The view is held in a single field that every callback checks, so responses that arrive after
 * detachView are dropped.
 */
package cn.midelor.bocbill.support.otp;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import request.SendOtpRequest;
import request.VerifyOtpRequest;

public class OTPPresenterImpl implements OTPPresenter {
    private OTPView v;

    @Override
    public void attachView(OTPView v) {
        this.v = v;
    }

    @Override
    public void detachView() {
        this.v = null;
    }

    @Override
    public void requestOtp(String walletId, String phoneNo, String type) {
        if (v != null) {
            v.showProgress(true);
        }
        // A failed first send is reported through onResendError, which makes the screen show its
        // resend link again.
        new SendOtpRequest(walletId, phoneNo, type, new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity obj) {
                if (v != null) {
                    v.showProgress(false);
                    v.onOtpSendSuccess(obj);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (v != null) {
                    v.showProgress(false);
                    v.onResendError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void resendOtp(String walletId, String phoneNo, String type) {
        if (v != null) {
            v.showProgress(true);
        }
        // A resend reports through onOtpResent and onResendFailed, separately from the first send.
        new SendOtpRequest(walletId, phoneNo, type, new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity obj) {
                if (v != null) {
                    v.showProgress(false);
                    v.onOtpResent(obj);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (v != null) {
                    v.showProgress(false);
                    v.onResendFailed(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void verifyOtp(String walletId, String phoneNo, String verifyCode, String type) {
        if (v != null) {
            v.showProgress(true);
        }
        // Success goes to onVerifySuccess; failure goes to onOtpSendFailed, which clears the input
        // after the error dialog.
        new VerifyOtpRequest(walletId, phoneNo, type, verifyCode, new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity obj) {
                if (v != null) {
                    v.showProgress(false);
                    v.onVerifySuccess(obj);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (v != null) {
                    v.showProgress(false);
                    v.onOtpSendFailed(errorCode, errorMsg);
                }
            }
        }).execute();
    }
}
