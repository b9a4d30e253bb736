/*
 * Generic interface over a ForgetPwdPresenter type that declares a submit callback with three
 * password strings.
 */
package app.contract;

import cn.midelor.bocbill.model.base.BasePresenter;

public interface ForgetPwdView<V extends ForgetPwdPresenter> extends BasePresenter<V>{
    void onSubmit(String oldPwd, String pwd, String pwdSubmit);
}
