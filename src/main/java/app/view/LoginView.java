/*
 * BasePresenter extension that shows login details: channel, username, partner reference and two
 * boolean flags.
 */
package app.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BaseView;

public interface LoginView<V extends BaseView> extends BasePresenter<V> {
    void showLoginInfo(String channel, String username, boolean pin, String partnerRefNo, boolean cdcv);
}
