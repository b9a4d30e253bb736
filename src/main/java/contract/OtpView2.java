package contract;

import app.view.LoginSuccessView;
import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;

/**
 * Results of the login OTP and of the login.
 */
public interface OtpView2 extends BasePresenter2<OtpPresenter2>, LoginSuccessView<OtpPresenter2> {

    /** OTP sent. */
    void onResendOtpSuccess(ContentEntity otpEntity);

    /** Sending failed; the user may ask again. */
    void onOtpSendFailedWithResend(String errorCode, String errorMsg);

    /** OTP sent again. */
    void onOtpExpired(ContentEntity otpEntity);

    /** Sending again failed. */
    void onOtpVerifyFailed(String errorCode, String errorMsg);

    /** OTP accepted. */
    void onOtpVerified(ContentEntity otpEntity);

    /** OTP rejected. */
    void onOtpSendFailed(String errorCode, String errorMsg);

    void onLoginSuccess(NormalLoginSucEntity entity);

    void onLoginError(String errorCode, String errorMsg);

    default void showContentByKey(ContentEntity entity) {
        onResendOtpSuccess(entity);
    }

    default void showContentByKeyError(String errorCode, String errorMsg) {
        onOtpSendFailedWithResend(errorCode, errorMsg);
    }

    default void showContent(ContentEntity entity) {
        onOtpExpired(entity);
    }

    default void showContentError(String errorCode, String errorMsg) {
        onOtpVerifyFailed(errorCode, errorMsg);
    }

    default void showContentWithType(ContentEntity entity) {
        onOtpVerified(entity);
    }

    default void showContentWithTypeError(String errorCode, String errorMsg) {
        onOtpSendFailed(errorCode, errorMsg);
    }

    @Override
    default void showLoginSuccess(NormalLoginSucEntity entity) {
        onLoginSuccess(entity);
    }

    @Override
    default void showMessage(String errorCode, String errorMsg) {
        onLoginError(errorCode, errorMsg);
    }
}
