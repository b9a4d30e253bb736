package register.contract;

import cn.midelor.bocbill.model.base.BasePresenter2;

public interface ConfirmView extends BasePresenter2<ConfirmPresenter> {

    void onConfirmSuccess();

    void showConfirmError(String errorCode, String msg);
}
