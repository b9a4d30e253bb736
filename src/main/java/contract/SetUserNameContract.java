package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Sets the login user name.
 */
public interface SetUserNameContract extends BasePresenter<SetUserNameView> {

    void setUserName(String userName, String password);
}
