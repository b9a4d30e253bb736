package app.mvp;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.ContentEntity;

/**
 * Result of sending the first OTP.
 */
public interface AccountView<P> extends BaseView<P> {

    void onOtpSent(ContentEntity result);

    void onErrorAndReset(String errorCode, String message);
}
