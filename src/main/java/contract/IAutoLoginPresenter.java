package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Automatic login with the stored session.
 */
public interface IAutoLoginPresenter extends BasePresenter<AutoLoginView> {

    void autoLogin();
}
