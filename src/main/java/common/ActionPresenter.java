package common;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Checks and verifies a bank account.
 */
public interface ActionPresenter<V> extends BasePresenter<V> {

    void checkAccount(String bankAcc, String bankNo, String holderName);

    void verifyAccount(String bankAccount, String bankNo, String holderName);
}
