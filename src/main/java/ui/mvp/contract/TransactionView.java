/*
 * Declares a view bound to the TransactionPresenter imported from package contract; it shows a
 * transaction as five strings or shows an error message.
 */
package ui.mvp.contract;

import cn.midelor.bocbill.model.base.BasePresenter;
import contract.TransactionPresenter;

public interface TransactionView extends BasePresenter<TransactionPresenter> {
    void showTransaction(String payStyle, String state, String orderMInfo, String mAmount, String orderId);
    void showError(String errorMessage);
}
