/*
 * A generic contract bound to a counterpart type V, with a single error-message call.
 */
package ui.mvp.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;

public interface MessageView<V extends BasePresenter2> extends BasePresenter<V> {
    void showError(String errorMessage);
}
