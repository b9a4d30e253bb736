/*
 * Describes the signed actionTxnHistEnquiry call, which has two forms. One takes type, page,
 * status, start time and keyword for a filtered list. The other takes only an order number.
 */
package apirequest;

import cn.midelor.bocbill.model.transaction.module.TransactionEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * 查询历史流水，方法名：actionTxnHistEnquiry
 */
public class TransactionHistoryEnquiryRequest extends
        BaseApiRequest<TransactionEntity> {
    /**
     * Each constructor sets only its own fields, and the rest stay null.
     */
    private String type, pageNo, status, startTime, keyword, orderNo;

    public TransactionHistoryEnquiryRequest(String type, String pageNo, String status, String startTime, String keyword, RequestCallback<TransactionEntity> callback) {
        super("bocbill/api/txn/actionTxnHistEnquiry", callback);
        this.status = status;
        this.startTime = startTime;
        this.keyword = keyword;
        this.type = type;
        this.pageNo = pageNo;
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.RecordKeys.STATUS, status);
        requestBody.put(ApiKeys.RecordKeys.START_TIME, startTime);
        requestBody.put(ApiKeys.RecordKeys.PAGE_NO, pageNo);
        requestBody.put(ApiKeys.RecordKeys.ORDER_NO, orderNo);
        requestBody.put(ApiKeys.RecordKeys.KEYWORD, keyword);
        requestBody.put(ApiKeys.RecordKeys.TYPE, type);
    }

    /**
     * This form takes a raw RequestCallback, so its generic type is not checked against
     * TransactionEntity.
     */
    public TransactionHistoryEnquiryRequest(String orderNo, RequestCallback callback) {
        super("bocbill/api/txn/actionTxnHistEnquiry", callback);
        this.orderNo = orderNo;
    }

    @Override
    public boolean isSignRequired() {
        return true;
    }
}
