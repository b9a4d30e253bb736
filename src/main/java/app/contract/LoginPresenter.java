/*
 * Extends BasePresenter2 over LoginView and declares callbacks for a submitted password with
 * language and for a loaded account entity.
 */
package app.contract;

import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.support.entity.SmartAccountEntity;

public interface LoginPresenter extends BasePresenter2<LoginView> {
    void onPwdSubmitted(String pwd, String lang);

    void onAccountLoaded(SmartAccountEntity entity);
}
