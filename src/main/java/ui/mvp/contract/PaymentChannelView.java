/*
 * Declares the counterpart of CashierPresenter: success, payment details passed as six strings,
 * and an error message.
 */
package ui.mvp.contract;

import cn.midelor.bocbill.model.base.BasePresenter;

public interface PaymentChannelView extends BasePresenter<CashierPresenter> {
    void showSuccess();
    void showPaymentDetails(String transactionDateTime, String tranceNo, String orderAmount, String email, String orderNo, String orderPageNo);
    void showError2(String message);
}
