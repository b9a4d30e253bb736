/*
 * View callback, typed by its presenter, that receives either a successful BaseEntity result or an
 * error code and message.
 */
package app.ui.callback;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.BaseEntity;

public interface EntityResultCallback<V extends BasePresenter> extends BaseView<V> {
    void onEntitySuccess(BaseEntity result);

    void onEntityFailure(String errorCode, String errorMsg);
}
