/*
 * Presenter contract, typed by its view, that receives a failed query's error code and message.
 */
package app.ui.callback;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BaseView;

public interface QueryCallback<V extends BaseView> extends BasePresenter<V> {
    void onQueryFailure(String errorCode, String errorMsg);
}
