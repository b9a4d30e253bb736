/*
 * Presenter that submits a tax information string for confirmation.
 */
package register.contract;

import cn.midelor.bocbill.model.base.BasePresenter;

public interface ConfirmPresenter extends BasePresenter<ConfirmView> {
    void confirmTaxInfo(String taxInfo);
}
