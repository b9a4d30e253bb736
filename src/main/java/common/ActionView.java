package common;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.ContentEntity;

/**
 * Results of the bank account check and verification.
 */
public interface ActionView<P> extends BaseView<P> {

    void showError(String code, String message);

    void onAccountChecked(ContentEntity response);

    void showVerifyError(String code, String message);

    void showAccountVerified(ContentEntity response);
}
