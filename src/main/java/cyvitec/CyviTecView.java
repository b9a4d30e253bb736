/*
 * View contract paired with CyviTecPresenter, where each data delivery has a matching error call
 * that takes a code and a message.
 */
package cyvitec;

import cn.midelor.bocbill.model.base.BaseMvpView;
import cn.midelor.bocbill.model.collectionlimit.entity.StoreListAndRemindStatusEntity;
import cn.midelor.bocbill.model.collectionlimit.entity.StoreTransferLimitEntity;

public interface CyviTecView extends BaseMvpView<CyviTecPresenter> {

    /**
     * Receives the store list and the remind status together in one entity.
     */
    void showStoreList(StoreListAndRemindStatusEntity result);

    void showStoreListError(String errorCode, String errorMsg);


    void showRemindError(String errorCode, String errorMsg);

    void hideRemindDialog();


    void showTransferLimit(StoreTransferLimitEntity result);

    void showTransferError(String errorCode, String errorMsg);

}
