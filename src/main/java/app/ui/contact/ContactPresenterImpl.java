package app.ui.contact;

import app.transfer.mvp.ErrorAwarePresenter;
import app.transfer.mvp.ErrorAwareView;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import apirequest.HasBindSmartAccountRequest;

/**
 * 选择收款人：转账前检查商户是否已绑定智能账户
 */
public class ContactPresenterImpl implements ErrorAwarePresenter<ErrorAwareView> {
    private ErrorAwareView view;

    @Override
    public void attachView(ErrorAwareView view) {
        this.view = view;
    }

    /**
     * @param type    100 电话号码，101 电邮
     * @param account 收款人电话号码或电邮
     */
    @Override
    public void checkAccount(final int type, final String account) {
        if (view == null) return;

        view.showProgress(true);
        new HasBindSmartAccountRequest(new RequestCallback<ContentEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view == null) return;
                view.showProgress(false);
                view.showMessage(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(ContentEntity result) {
                if (view == null) return;
                view.showProgress(false);
                view.showErrorCode(type, account);
            }
        }).execute();
    }

    @Override
    public void detachView() {
        view = null;
    }
}
