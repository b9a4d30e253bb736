package app.mvp;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.ContentEntity;

/**
 * Result of verifying the OTP.
 */
public interface SessionView<P> extends BaseView<P> {

    void onResetSuccess(ContentEntity result);

    void onRequestFailed(String errorCode, String message);
}
