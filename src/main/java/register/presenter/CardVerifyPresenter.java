/*
 * Drives the card verification screen. Each public action builds a request from the caller's
 * arguments, starts it, and reports the outcome to the attached CommonView through the request's
 * callback. The view reference is the only state: attachView sets it and detachView clears it.
 * Every callback checks it for null when the result arrives, so a result that lands after
 * detachView is dropped. checkAccount and verifyAccount send the same AccountCheckRequest but
 * differ in progress handling and in which view method receives the result.
 */
package register.presenter;

import cn.midelor.bocbill.model.base.BaseView;
import app.card.AccountCheckRequest;
import app.card.SubmitCardRequest;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.network.api.protocol.register.ConfirmCustomerInfoProtocol;

import register.contract.CommonPresenter;
import register.contract.CommonView;

public class CardVerifyPresenter
        implements CommonPresenter {
    /**
     * The attached view is null before attachView and after detachView. Callbacks read this field
     * when the reply arrives rather than capturing it when the request starts.
     */
    private CommonView view;

    /**
     * Sends the account check without any progress indicator. The result goes to onAccountChecked
     * or showError, or nowhere if no view is attached by the time it arrives.
     */
    @Override
    public void checkAccount(final String bankAcc,
                             String bankNo,
                             final String holderName) {

        AccountCheckRequest request = new AccountCheckRequest(bankAcc,
                bankNo,
                holderName,
                new RequestCallback<ContentEntity>() {
                    @Override
                    public void onFailure(String code, String message) {
                        if (view == null) return;

                        view.showError(code, message);
                    }

                    @Override
                    public void onSuccess(ContentEntity response) {
                        if (view == null) return;

                        view.onAccountChecked(response);
                    }
                });

        request.execute();
    }

    /**
     * 绑定认证卡界面
     */
    @Override
    public void attachView(CommonView view) {
        this.view = view;
    }

    /**
     * 解绑认证卡界面
     */
    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * 加载认证代理
     */
    @Override
    public void loadAgreement() {
        // Nothing is requested without a view, so calling this before attachView does nothing.
        if (view == null) return;

        view.showProgress(true);

        // Both outcomes hide the progress indicator before reporting, pairing with the
        // showProgress(true) call above.
        new ConfirmCustomerInfoProtocol("V", new RequestCallback<ContentEntity>() {
            @Override
            public void onFailure(String code, String message) {
                if (view == null) return;

                view.showProgress(false);
                view.showAgreementError(code, message);
            }

            @Override
            public void onSuccess(ContentEntity response) {
                if (view == null) return;

                view.showProgress(false);
                view.onAgreementLoaded();
            }
        }).execute();
    }

    /**
     * Sends the same request as checkAccount, but shows progress first and routes the result to
     * showAccountVerified or showVerifyError. The request is still sent when no view is attached.
     */
    @Override
    public void verifyAccount(final String bankAccount, String bankNo, final String holderName) {
        BaseView baseView = view;
        if (baseView != null) {
            baseView.showProgress(true);
        }

        AccountCheckRequest request = new AccountCheckRequest(bankAccount,
                bankNo,
                holderName,
                new RequestCallback<ContentEntity>() {
                    @Override
                    public void onFailure(String code, String message) {
                        if (view != null) {
                            view.showProgress(false);
                            view.showVerifyError(code, message);
                        }
                    }

                    @Override
                    public void onSuccess(ContentEntity response) {
                        if (view != null) {
                            view.showProgress(false);
                            view.showAccountVerified(response);
                        }
                    }
                });

        request.execute();
    }

    @Override
    public void submitCard(String cardNumber, String cardHolder, String expireDate, String mobile) {
        BaseView baseView = view;
        if (baseView != null) {
            baseView.showProgress(true);
        }

        // The constructor receives mobile before expireDate, the reverse of this method's
        // parameter order.
        SubmitCardRequest request = new SubmitCardRequest(cardNumber, cardHolder, mobile, expireDate, new RequestCallback<ContentEntity>() {
            @Override
            public void onFailure(String code, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.showCardSubmitError(code, message);
                }
            }

            @Override
            public void onSuccess(ContentEntity response) {
                if (view != null) {
                    view.onCardSubmitted(response);
                }
            }
        });

        request.execute();
    }
}
