/*
 * Binds a LoginCashierOldPwdView to BasePresenter and adds no requests of its own. The view
 * reaches the base class through super.attachView and is also kept in view2.
 */
package app.presenter2;

import contract.LoginCashierOldPwdPresenter;
import contract.LoginCashierOldPwdView;

public class SimplePresenter extends BasePresenter<LoginCashierOldPwdView> implements LoginCashierOldPwdPresenter {

    private LoginCashierOldPwdView view2;

    @Override
    public void attachView(LoginCashierOldPwdView view) {
        super.attachView(view);
        this.view2 = view;
    }

    @Override
    public void detachView() {
        super.detachView();
    }
}
