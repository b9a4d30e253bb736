package app.ui.contact;

import app.transfer.mvp.TransferConfirmPresenter;
import app.transfer.mvp.TransferConfirmView;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.TransferCompleteEntity;
import cn.midelor.bocbill.support.entity.TransferConfirmReq;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import apirequest.TransferConfirmationRequest;
import request.SendOtpRequest;
import request.VerifyOtpRequest;

/**
 * 转账 OTP：发送 / 重发 / 校验短信验证码，校验通过后确认转账
 */
public class TransferOtpPresenterImpl implements TransferConfirmPresenter {
    private TransferConfirmView view;

    @Override
    public void attachView(TransferConfirmView view) {
        this.view = view;
    }

    @Override
    public void sendOtp(String transferRef, String phoneNo, String actionType) {
        if (view == null) return;

        view.showProgress(true);
        new SendOtpRequest(transferRef, phoneNo, actionType, new RequestCallback<ContentEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view == null) return;
                view.showProgress(false);
                view.onOtpRequestFailed(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(ContentEntity result) {
                if (view == null) return;
                view.showProgress(false);
                view.onOtpSent(result);
            }
        }).execute();
    }

    @Override
    public void resendOtp(String transferRef, String phoneNo, String actionType) {
        if (view == null) return;

        view.showProgress(true);
        new SendOtpRequest(transferRef, phoneNo, actionType, new RequestCallback<ContentEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view == null) return;
                view.showProgress(false);
                view.onResendFailed(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(ContentEntity result) {
                if (view == null) return;
                view.showProgress(false);
                view.onResendSuccess(result);
            }
        }).execute();
    }

    @Override
    public void verifyOtp(String transferRef, String phoneNo, String otpCode, String otpAction) {
        if (view == null) return;

        view.showProgress(true);
        new VerifyOtpRequest(transferRef, phoneNo, otpAction, otpCode, new RequestCallback<ContentEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view == null) return;
                view.showProgress(false);
                view.onVerifyFailed(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(ContentEntity result) {
                if (view == null) return;
                view.showProgress(false);
                view.onVerifySuccess(result);
            }
        }).execute();
    }

    @Override
    public void confirmTransfer(String verificationPreTicket, final TransferConfirmReq req) {
        if (view == null) return;

        view.showProgress(true);
        new TransferConfirmationRequest(verificationPreTicket, req, new RequestCallback<TransferCompleteEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view == null) return;
                view.showProgress(false);
                view.showConfirmError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(TransferCompleteEntity result) {
                if (view == null) return;
                view.showProgress(false);
                view.showTransferComplete(req, result);
            }
        }).execute();
    }

    @Override
    public void detachView() {
        view = null;
    }
}
