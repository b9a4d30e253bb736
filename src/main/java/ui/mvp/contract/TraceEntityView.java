/*
 * Declares trace calls bound to a TraceView: show a trace entity, or report a trace error for a
 * trade order id.
 */
package ui.mvp.contract;

import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.model.transaction.module.TransactionCashierTraceEntity;

public interface TraceEntityView extends BasePresenter2<TraceView> {
    void showTrace(TransactionCashierTraceEntity entity);
    void showTraceError(String tradeOrderId);
}
