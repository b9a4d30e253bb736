package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Biometric (FIO) registration and verification with the server.
 */
public interface FioContract extends BasePresenter<FioView> {

    void submitInit(String tid, String fcToken);

    void checkValid(String sdkToken);

    void checkValidAlt(String sdkToken, String sdk);

    void submitRegistration(String signedChData, String sdkToken, String sdk);

    void submitRegResponse(String tid, String fcToken, String regrsp);

    void verifyOtp(String sdkToken, String otp);

    void verifyOtpAlt(String sdkToken, String otp);
}
