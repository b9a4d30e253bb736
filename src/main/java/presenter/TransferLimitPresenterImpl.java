package presenter;

import cn.midelor.bocbill.support.entity.SmartAccountEntity;

import account.SmartAccountView;
import app.contract.ForgetPwdPresenter;
import app.contract.ForgetPwdView;
import app.fio.presenter.SmartAccountPresenter;

/**
 * Presenter of the transfer-limit screens: submits the annual and daily limits through {@link SmartAccountPresenter}
 * (TYPE "M": smartAccountManager/updateSmartInfo, "LOGIN_M": register/settingLimit). Success goes to
 * {@link ForgetPwdPresenter#onReset()}, a failure to {@link ForgetPwdPresenter#onVerified(String, String)} (code, message).
 */
public class TransferLimitPresenterImpl implements ForgetPwdView<ForgetPwdPresenter> {

    private final SmartAccountPresenter accountPresenter = new SmartAccountPresenter();

    @Override
    public void attachView(final ForgetPwdPresenter view) {
        accountPresenter.attachView(new SmartAccountView() {
            @Override
            public void showProgress(boolean isShow) {
                view.showProgress(isShow);
            }

            @Override
            public void onLoadSuccess(SmartAccountEntity entity) {
                // this screen loads nothing
            }

            @Override
            public void onLoadError(String error, String message) {
                // this screen loads nothing
            }

            @Override
            public void onSubmitSuccess() {
                view.onReset();
            }

            @Override
            public void onSubmitError(String error, String message) {
                view.onVerified(error, message);
            }
        });
    }

    @Override
    public void detachView() {
        accountPresenter.detachView();
    }

    /**
     * @param yearLimit 年度转账限额
     * @param dayLimit  每日转账限额
     * @param type      M（账户设置）/ LOGIN_M（首次登录设置）
     */
    @Override
    public void onSubmit(String yearLimit, String dayLimit, String type) {
        accountPresenter.submitSmartAccount(yearLimit, dayLimit, type);
    }
}
