/*
 * Presenter contract paired with CyviTecView, adding limit message and error reporting plus
 * clearing the store list.
 */
package cyvitec;

import cn.midelor.bocbill.model.base.BasePresenter;

public interface CyviTecPresenter extends BasePresenter<CyviTecView> {
    void showLimitMessage(String msg);

    void showLimitError(String errorCode, String errorMsg);

    void clearStoreList();
}
