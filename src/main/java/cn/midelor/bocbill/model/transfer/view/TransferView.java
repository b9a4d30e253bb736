/*
 * Declares the calls a transfer screen handles: showing an account balance, transfer info tagged
 * by a type string, a pre-check result, and an error given as code and message.
 */
package cn.midelor.bocbill.model.transfer.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.support.entity.AccountBalanceEntity;
import cn.midelor.bocbill.support.entity.TransferPreCheckEntity;

public interface TransferView<V extends BasePresenter> extends BasePresenter2<V> {
    void showAccountBalance(AccountBalanceEntity result);

    void showTransferInfo(String type, String data);

    void showPreCheckResult(TransferPreCheckEntity result);

    void showTransferError(String errorCode, String message);
}
