/*
 * Describes the signed actionTxnHistItem call for one transaction. It takes a transaction number,
 * a transaction id and an action string, and prepare puts them under the TxnKeys entries.
 */
package apirequest;

import cn.midelor.bocbill.model.transaction.module.TransactionTraceEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * 方法名：actionTxnHistItem
 */
public class TransactionTraceRequest
    extends BaseApiRequest<TransactionTraceEntity> {
  private String txnNo, txnId;

  private String action;

  public TransactionTraceRequest(String no, String id, String types,
      RequestCallback<TransactionTraceEntity> callback) {
    super("bocbill/api/txn/actionTxnHistItem", callback);
    txnNo = no;
    txnId = id;
    action = types;
  }

  @Override
  public void prepare() {
    requestBody.put(ApiKeys.TxnKeys.TXN_ID, txnId);
    // The number is trimmed before sending, so surrounding whitespace is dropped. This call needs
    // txnNo to be non-null, or it throws a NullPointerException.
    requestBody.put(ApiKeys.TxnKeys.TXN_NO, txnNo.trim());
    requestBody.put(ApiKeys.TxnKeys.ACTION, action);
  }

  @Override
  public boolean isSignRequired() {
    return true;
  }
}
