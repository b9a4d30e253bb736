package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.GetTnxIdEntity;

/**
 * Result of the transaction id request.
 */
public interface TxnIdView extends BaseView<TxnIdContract> {

    void showTxnId(GetTnxIdEntity entity);

    void showTxnIdError(String errorCode, String errorMsg);
}
