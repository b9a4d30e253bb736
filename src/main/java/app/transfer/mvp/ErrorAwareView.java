/*
 * Base view extended to show a numeric error code with its message, and a message with a title.
 */
package app.transfer.mvp;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BaseView;

public interface ErrorAwareView<V extends BasePresenter>  extends BaseView<V>
{
    void showErrorCode(int code, String msg);

    void showMessage(String msg, String title);
}
