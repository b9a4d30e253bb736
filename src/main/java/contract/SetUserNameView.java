package contract;

import cn.midelor.bocbill.model.base.BasePresenter2;

/**
 * Result of setting the user name.
 */
public interface SetUserNameView extends BasePresenter2<SetUserNameContract> {

    void showSetUserNameSuccess();

    void showSetUserNameError(String errorCode, String errorMsg);
}
