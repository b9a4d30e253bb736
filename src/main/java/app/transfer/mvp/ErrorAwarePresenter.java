package app.transfer.mvp;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BaseView;

public interface ErrorAwarePresenter<V extends BaseView> extends BasePresenter<V>
{
    void handleError(int code, String msg);
}
