/*
 * Base presenter extended with an account check that takes a numeric code and a message.
 */
package app.transfer.mvp;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BaseView;

public interface ErrorAwarePresenter<V extends BaseView> extends BasePresenter<V>
{
    void checkAccount(int code, String msg);
}
