package common;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Loads the agreement.
 */
public interface DataPresenter<V> extends BasePresenter<V> {

    void loadAgreement();
}
