/*
 * Describes a signed queryRecord call for one order. The path and callback go to the superclass
 * constructor, and prepare adds the order number to the request body.
 */
package apirequest;

import cn.midelor.bocbill.model.transaction.module.TransactionCashierTraceEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * <p>
 * 查询流水
 * 传参：订单号
 */
public class QueryRecordRequest
        extends BaseApiRequest<TransactionCashierTraceEntity> {
    private String orderNo;

    public QueryRecordRequest(
            String no, RequestCallback<TransactionCashierTraceEntity> apiProtocol) {
        super("bocbill/api/pay/queryRecord",apiProtocol);
        orderNo = no;
    }

    @Override
    public void prepare() {
        // The order number is sent under the RecordKeys ORDER_NO key, whatever value the
        // constructor received.
        requestBody.put(ApiKeys.RecordKeys.ORDER_NO, orderNo);
    }

    @Override
    public boolean isSignRequired() {
        return true;
    }
}
