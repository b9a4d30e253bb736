package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Gets a transaction id for the registration flow.
 */
public interface TxnIdContract extends BasePresenter<TxnIdView> {

    void getTxnId();
}
