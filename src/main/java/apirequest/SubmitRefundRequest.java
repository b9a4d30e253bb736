/*
 * Describes the signed refundOrder call. The constructor keeps the refund id, the original order
 * number, the amount and the reason as strings, and prepare copies all four into the body.
 */
package apirequest;

import cn.midelor.bocbill.model.refund.module.RefundEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * <pre>
 * 方法名：refundOrder
 * 传参：退款交易流水号、原订单号、退款金额、退款原因
 * </pre>
 */
public class SubmitRefundRequest extends BaseApiRequest<RefundEntity> {
  /**
   * The four fields have package-private access, so classes in this package can change them after
   * construction and before prepare runs.
   */
  String refundOrderId, orderNo, refundAmount, refundReason;

  public SubmitRefundRequest(String id, String no, String amount, String reason,
                             RequestCallback<RefundEntity> apiProtocol) {
    refundOrderId = id;
    orderNo = no;
    refundAmount = amount;
    refundReason = reason;
    this.callback = apiProtocol;
    this.path = "bocbill/api/pay/refundOrder";
  }

  @Override
  public void prepare() {
    super.prepare();
    requestBody.put(ApiKeys.REFUND_ORDER_ID, refundOrderId);
    requestBody.put(ApiKeys.ORDER_NO, orderNo);
    // The amount goes into the body as the caller's string, unchanged, with no numeric parsing or
    // formatting here.
    requestBody.put(ApiKeys.REFUND_AMOUNT, refundAmount);
    requestBody.put(ApiKeys.REFUND_REASON, refundReason);
  }

  @Override
  public boolean isSignRequired() {
    return true;
  }
}
