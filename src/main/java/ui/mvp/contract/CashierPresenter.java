/*
 * Declares the cashier calls bound to a PaymentChannelView: show the cashier entity with a flag
 * for requesting payment, show an alert with an order id, show a payment channel, show errors and
 * hide loading.
 */
package ui.mvp.contract;

import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.model.setting.module.PaymentChannelEntity;
import cn.midelor.bocbill.model.transaction.module.TransactionCashierEntity;

import common.CommonView;

public interface CashierPresenter extends BasePresenter2<PaymentChannelView>, CommonView {
    void showCashier(TransactionCashierEntity entity, boolean requestPayment);

    void showAlert(String message, String orderID);
    void showChannel(PaymentChannelEntity channelEntity);
    void showError(String message);

    void hideLoading();

}
