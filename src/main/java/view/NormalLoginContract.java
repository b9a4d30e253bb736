package view;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Normal (user name / password) login.
 */
public interface NormalLoginContract<V> extends BasePresenter<V> {

    void showLoginInfo(String userName, String password, boolean isAcceptTerm, String fingerPrintId, boolean fingerprintChecked);
}
