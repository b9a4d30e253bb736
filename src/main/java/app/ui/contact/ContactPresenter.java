package app.ui.contact;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.support.entity.TransferPreCheckReq;

/**
 * Loads the account balance and pre-checks a transfer.
 */
public interface ContactPresenter<V> extends BasePresenter<V> {

    void loadAccountBalance();

    void preCheckTransfer(String requestKey, TransferPreCheckReq reqInfo);

    default void getAccountBalance() {
        loadAccountBalance();
    }

    default void transferPreCheck(String requestKey, TransferPreCheckReq reqInfo) {
        preCheckTransfer(requestKey, reqInfo);
    }
}
