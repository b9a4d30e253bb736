package refund.contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Refund of a payment.
 */
public interface RefundPresenter extends BasePresenter<RefundView> {

    void queryRefundAmount(String refNo);

    void submitRefund(String refNo, String amount, String orderId, String refundMemo);
}
