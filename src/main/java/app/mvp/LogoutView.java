package app.mvp;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.ContentEntity;

/**
 * Result of resending the OTP.
 */
public interface LogoutView<P> extends BaseView<P> {

    void onResendSuccess(ContentEntity result);

    void onServerError(String errorCode, String message);
}
