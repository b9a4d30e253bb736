/*
 * View callback, typed by its presenter, given either a BaseEntity on success or an error code and
 * message on failure.
 */
package app.ui.callback;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.BaseEntity;

public interface ResultCallback<V extends BasePresenter> extends BaseView<V> {
    void onSuccess(BaseEntity result);

    void onFailure(String errorCode, String errorMsg);
}
