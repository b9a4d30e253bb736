/*
 * Declares transaction calls bound to a TransactionView, plus CommonView: show a transaction
 * entity with a detail-request flag, show an error and hide loading.
 */
package ui.mvp.contract;

import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.model.transaction.module.TransactionEntity;

import common.CommonView;

public interface TransactionPresenter extends BasePresenter2<TransactionView>,CommonView{
    void showTransactionDetail(TransactionEntity transactionEntity, boolean requestTransactionDetail);
    void showError(String errorMessage);
    void hideLoading();
}
