/*
 * Extends BasePresenter over LoginPresenter and adds a single load-done callback.
 */
package app.contract;

import cn.midelor.bocbill.model.base.BasePresenter;

public interface LoginView extends BasePresenter<LoginPresenter> {
    void onLoadDone();
}
