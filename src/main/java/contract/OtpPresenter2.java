package contract;

import cn.midelor.bocbill.model.base.BasePresenter;
import view.NormalLoginContract;

/**
 * OTP of the login flow, then the login itself ({@link NormalLoginContract}).
 * The three OTP requests are named after the request classes they use
 * (ContentRequest sends the OTP, ContentWithTypeRequest checks it).
 */
public interface OtpPresenter2 extends BasePresenter<OtpView2>, NormalLoginContract<OtpView2> {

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

    /**
     * Logs in (login/login); the result arrives through {@link app.view.LoginSuccessView}.
     */
    default void login(String userName, String walletId, boolean verifyFio, String type, boolean confirmNewDevice) {
        showLoginInfo(userName, walletId, verifyFio, type, confirmNewDevice);
    }
}
