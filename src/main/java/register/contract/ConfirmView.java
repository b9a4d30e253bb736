/*
 * Confirm view that proceeds to login name setup or reports a request error.
 */
package register.contract;

import cn.midelor.bocbill.model.base.BasePresenter2;

public interface ConfirmView extends BasePresenter2<ConfirmPresenter> {

    void goToSetLoginName();

    void onRequestError(String errorCode, String msg);
}
