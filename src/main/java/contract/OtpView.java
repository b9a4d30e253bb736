package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.ContentEntity;

/**
 * Results of sending, resending and checking the activation-code OTP.
 */
public interface OtpView extends BaseView<OtpPresenter> {

    /** OTP sent. */
    void onVerifySuccess(ContentEntity contentEntity);

    /** Sending failed; the user may ask again. */
    void onSendSucceeded(String errorCode, String errorMessage);

    /** OTP sent again. */
    void onVerifyFailed(ContentEntity contentEntity);

    /** Sending again failed. */
    void onRequestFailed(String errorCode, String errorMessage);

    /** OTP accepted. */
    void onCodeConfirmed(ContentEntity contentEntity);

    /** OTP rejected. */
    void onSendFailed(String errorCode, String errorMessage);

    default void showContentByKey(ContentEntity entity) {
        onVerifySuccess(entity);
    }

    default void showContentByKeyError(String errorCode, String errorMsg) {
        onSendSucceeded(errorCode, errorMsg);
    }

    default void showContent(ContentEntity entity) {
        onVerifyFailed(entity);
    }

    default void showContentError(String errorCode, String errorMsg) {
        onRequestFailed(errorCode, errorMsg);
    }

    default void showContentWithType(ContentEntity entity) {
        onCodeConfirmed(entity);
    }

    default void showContentWithTypeError(String errorCode, String errorMsg) {
        onSendFailed(errorCode, errorMsg);
    }
}
