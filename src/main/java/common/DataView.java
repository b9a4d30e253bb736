package common;

import cn.midelor.bocbill.model.base.BaseView;

/**
 * Result of loading the agreement.
 */
public interface DataView<P> extends BaseView<P> {

    void onAgreementLoaded();

    void showAgreementError(String code, String message);
}
