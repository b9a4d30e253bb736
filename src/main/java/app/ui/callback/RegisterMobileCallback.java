/*
 * View callback, typed by its presenter, given either the RegisterMobileEntity from a successful
 * mobile registration or the failure's code and message.
 */
package app.ui.callback;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.RegisterMobileEntity;

public interface RegisterMobileCallback<V extends BasePresenter> extends BaseView<V> {
    void onRegisterMobileSuccess(RegisterMobileEntity entity);

    void onRegisterFailure(String errCode, String errMsg);
}
