package mvp;

/**
 * Checks the OTP the user typed.
 */
public interface VerifyOtpPresenter<V> {

    void verifyOtp(String walletId, String phoneNo, String verifyCode, String type);
}
