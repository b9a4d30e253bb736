package presenter;

import cn.midelor.bocbill.support.entity.SmartAccountEntity;

import account.SmartAccountView;
import app.contract.LoginPresenter;
import app.contract.LoginView;
import app.fio.presenter.SmartAccountPresenter;

/**
 * Presenter of the smart account screen: loads the account through {@link SmartAccountPresenter} and hands the
 * result to the screen ({@link LoginPresenter#onAccountLoaded}; a failure goes to
 * {@link LoginPresenter#onPwdSubmitted}, which shows the message and closes the screen).
 */
public class LoginPresenterImpl implements LoginView {

    private final SmartAccountPresenter accountPresenter = new SmartAccountPresenter();

    @Override
    public void attachView(final LoginPresenter view) {
        accountPresenter.attachView(new SmartAccountView() {
            @Override
            public void showProgress(boolean isShow) {
                view.showProgress(isShow);
            }

            @Override
            public void onLoadSuccess(SmartAccountEntity entity) {
                view.onAccountLoaded(entity);
            }

            @Override
            public void onLoadError(String error, String message) {
                view.onPwdSubmitted(error, message);
            }

            @Override
            public void onSubmitSuccess() {
                // this screen submits no limits
            }

            @Override
            public void onSubmitError(String error, String message) {
                view.onPwdSubmitted(error, message);
            }
        });
    }

    @Override
    public void detachView() {
        accountPresenter.detachView();
    }

    @Override
    public void onLoadDone() {
        accountPresenter.loadSmartAccount();
    }
}
