/*
 * Presenter contract, typed by its view, that receives a failed request's error code and message.
 */
package app.ui.callback;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BaseView;

public interface ErrorCallback<V extends BaseView> extends BasePresenter<V> {
    void onRequestError(String errorCode, String errorMsg);
}
