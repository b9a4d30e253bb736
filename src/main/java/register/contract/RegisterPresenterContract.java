/*
 * Presenter that checks the IDV result for the given action.
 */
package register.contract;

import cn.midelor.bocbill.model.base.BasePresenter;

public interface RegisterPresenterContract extends BasePresenter<RegisterViewContract> {
    void checkIdvResult(String action);
}
