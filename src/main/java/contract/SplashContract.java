package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Start screen: app parameters and automatic login.
 */
public interface SplashContract extends BasePresenter<SplashView> {

    void loadAppParam();

    void autoLogin();
}
