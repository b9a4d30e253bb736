package presenter;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.otp.OTPPresenterImpl;
import cn.midelor.bocbill.support.otp.OTPView;

import app.contract.LoginContract;
import app.contract.LoginPresenterContract;

/**
 * OTP presenter of the smart account activation screen: sends, resends and verifies the SMS OTP through
 * {@link OTPPresenterImpl} and reports under the names of {@link LoginPresenterContract}.
 */
public class OtpPresenterImpl implements LoginContract {

    private final OTPPresenterImpl otpPresenter = new OTPPresenterImpl();

    @Override
    public void attachView(final LoginPresenterContract view) {
        otpPresenter.attachView(new OTPView() {
            @Override
            public void showProgress(boolean isShow) {
                view.showProgress(isShow);
            }

            @Override
            public void onOtpSendSuccess(ContentEntity obj) {
                view.onOtpSent(obj);
            }

            @Override
            public void onResendError(String errorCode, String errorMsg) {
                view.onErrorAndReset(errorCode, errorMsg);
            }

            @Override
            public void onOtpResent(ContentEntity obj) {
                view.onResendSuccess(obj);
            }

            @Override
            public void onResendFailed(String errorCode, String errorMsg) {
                view.onServerError(errorCode, errorMsg);
            }

            @Override
            public void onVerifySuccess(ContentEntity obj) {
                view.onResetSuccess(obj);
            }

            @Override
            public void onOtpSendFailed(String errorCode, String errorMsg) {
                view.onRequestFailed(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void detachView() {
        otpPresenter.detachView();
    }

    @Override
    public void sendOtp(String walletId, String phoneNo, String type) {
        otpPresenter.requestOtp(walletId, phoneNo, type);
    }

    @Override
    public void resendOtp(String walletId, String phoneNo, String type) {
        otpPresenter.resendOtp(walletId, phoneNo, type);
    }

    @Override
    public void verifyOtp(String walletId, String phoneNo, String verifyCode, String type) {
        otpPresenter.verifyOtp(walletId, phoneNo, verifyCode, type);
    }
}
