package mvp;

/**
 * Sends and resends an OTP.
 */
public interface SendOtpPresenter<V> {

    void requestOtp(String walletId, String phoneNo, String type);

    void resendOtp(String walletId, String phoneNo, String type);
}
