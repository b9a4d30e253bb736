package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.FioCheckValidEntity;
import cn.midelor.bocbill.support.entity.FioInitEntity;
import cn.midelor.bocbill.support.entity.FioRegRequestEntity;
import cn.midelor.bocbill.support.entity.FioRegResponseEntity;
import cn.midelor.bocbill.support.entity.FioVerifyOtpEntity;

/**
 * Results of the FIO requests.
 */
public interface FioView extends BaseView<FioContract> {

    void onFioInitSuccess(FioInitEntity response);

    void onFioInitFailed(String resultCode, String message);

    void onCheckFioValidSuccess(FioCheckValidEntity response);

    void onCheckFioValidFailed(String resultCode, String message);

    void onRegRequestSuccess(FioRegRequestEntity response);

    void onRegRequestFailed(String resultCode, String message);

    void onRegResponseSuccess(FioRegResponseEntity response);

    void onRegResponseFailed(String resultCode, String message);

    void onVerifyOtpSuccess(FioVerifyOtpEntity response);

    void onVerifyOtpFailed(String resultCode, String message);

    default void onInitSuccess(FioInitEntity response) {
        onFioInitSuccess(response);
    }

    default void onInitError(String error, String message) {
        onFioInitFailed(error, message);
    }

    default void onCheckValidSuccess(FioCheckValidEntity response) {
        onCheckFioValidSuccess(response);
    }

    default void onCheckValidError(String error, String message) {
        onCheckFioValidFailed(error, message);
    }

    default void onRegRequestError(String error, String message) {
        onRegRequestFailed(error, message);
    }

    default void onRegResponseError(String error, String message) {
        onRegResponseFailed(error, message);
    }

    default void onVerifyOtpError(String error, String message) {
        onVerifyOtpFailed(error, message);
    }
}
