package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * OTP of the activation-code flow. The three requests are named after the request
 * classes they use (ContentRequest sends the OTP, ContentWithTypeRequest checks it).
 */
public interface OtpPresenter extends BasePresenter<OtpView> {

    void queryContentByKey(String contractNo, String kid, String contentKey);

    void queryContentWithType(String contractNo, String kid, String typeDeftId, String mode);

    void queryContent(String contractNo, String kid, String contentKey);

    default void sendOtp(String walletId, String phoneNo, String type) {
        queryContentByKey(walletId, phoneNo, type);
    }

    default void resendOtp(String walletId, String phoneNo, String type) {
        queryContent(walletId, phoneNo, type);
    }

    default void verifyOtp(String walletId, String phoneNo, String verifyCode, String type) {
        queryContentWithType(walletId, phoneNo, verifyCode, type);
    }
}
