/*
 * Error view that shows a coded error, or reacts once a code is sent.
 */
package register.contract;

import cn.midelor.bocbill.model.base.BasePresenter2;

public interface ErrorView extends BasePresenter2<ErrorPresenter> {

    void showError(String retCode, String retMsg);

    void onCodeSent();
}
