/*
 * Describes the signed queryHistoryRecord call. One constructor takes status, start and end time,
 * type, page and a search value, and another takes only an order number. Prepare then writes all
 * seven fields into the body.
 */
package apirequest;

import cn.midelor.bocbill.model.transaction.module.TransactionCashierEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * <p>
 * 查询历史流水
 */
public class TransactionHistoryRequest extends
        BaseApiRequest<TransactionCashierEntity> {
    private String status, startTime, endTime, type, pageNo, orderNo, keyword;

    public TransactionHistoryRequest(String status, String startTime,
                                     String endTime, String type, String pageNo, String no, RequestCallback<TransactionCashierEntity> callback) {
        super("bocbill/api/pay/queryHistoryRecord", callback);
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
        this.pageNo = pageNo;
        // The last string argument, named no, is stored as keyword, not as orderNo. With this
        // constructor the search value goes out under KEYWORD, and ORDER_NO is put as null.
        this.keyword = no;
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.RecordKeys.STATUS, status);
        requestBody.put(ApiKeys.RecordKeys.START_TIME, startTime);
        requestBody.put(ApiKeys.RecordKeys.END_TIME, endTime);
        requestBody.put(ApiKeys.RecordKeys.TYPE, type);
        requestBody.put(ApiKeys.RecordKeys.PAGE_NO, pageNo);
        requestBody.put(ApiKeys.RecordKeys.ORDER_NO, orderNo);
        requestBody.put(ApiKeys.RecordKeys.KEYWORD, keyword);
    }

    public TransactionHistoryRequest(String orderNo, RequestCallback callback) {
        super("bocbill/api/pay/queryHistoryRecord", callback);
        this.orderNo = orderNo;
    }

    @Override
    public boolean isSignRequired() {
        return true;
    }
}
