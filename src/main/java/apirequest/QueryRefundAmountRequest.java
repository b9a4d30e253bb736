/*
 * Describes a signed getVaildRefundAmt call that asks for the refundable amount of one order. The
 * order number is held until prepare writes it into the body.
 */
package apirequest;

import cn.midelor.bocbill.support.entity.QueryCurrRefundAmtEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * <pre>
 * 方法名：getVaildRefundAmt
 * 传参：订单号
 * </pre>
 */
public class QueryRefundAmountRequest extends BaseApiRequest<QueryCurrRefundAmtEntity> {
  private String orderNo;

  public QueryRefundAmountRequest(String no, RequestCallback<QueryCurrRefundAmtEntity> apiProtocol) {
    orderNo = no;
    this.callback = apiProtocol;
    this.path = "bocbill/api/pay/getVaildRefundAmt";
  }

  @Override
  public void prepare() {
    super.prepare();
    // This request uses the top-level ApiKeys.ORDER_NO key, not the RecordKeys one that the record
    // queries use.
    requestBody.put(ApiKeys.ORDER_NO, orderNo);
  }

  @Override
  public boolean isSignRequired() {
    return true;
  }
}
