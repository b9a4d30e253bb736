/*
 * A generic contract bound to a counterpart type V that shows a transaction-id entity, or a
 * message together with an order id.
 */
package ui.mvp.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.support.entity.GetTnxIdEntity;

public interface TransactionIdView <V extends BasePresenter> extends BasePresenter2<V>{
    void showTransactionId(GetTnxIdEntity entity);
    void showDetails(String message,String orderId);
}
