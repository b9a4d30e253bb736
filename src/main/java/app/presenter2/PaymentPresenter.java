/*
 * Loads content entities for an OtpView through three calls that share one shape. Each turns
 * progress on and executes ContentRequest or ContentWithTypeRequest with the given arguments, then
 * turns progress off and passes the result or error to the view method that matches the call. The
 * single view field is set by attachView, cleared by detachView and read inside each callback, so
 * a response that arrives after detach updates nothing.
 */
package app.presenter2;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import contract.OtpPresenter;
import contract.OtpView;

import content.ContentRequest;
import content.ContentWithTypeRequest;

public class PaymentPresenter implements OtpPresenter {
    private OtpView view;

    @Override
    public void queryContentByKey(String contractNo, String kid, String contentKey) {
        if (view != null) {
            view.showProgress(true);
        }
        // contractNo is passed through here; ContentPresenter's version of this method sends an
        // empty string instead.
        new ContentRequest(contractNo, kid, contentKey, new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity data) {
                if (view != null) {
                    view.showProgress(false);
                    view.showContentByKey(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showContentByKeyError(errorCode, errorMsg);
                }
            }
        }).execute();

    }

    @Override
    public void queryContentWithType(String contractNo, String kid, String typeDeftId, String mode) {
        if (view != null) {
            view.showProgress(true);
        }
        // The request takes mode before typeDeftId, the reverse of this method's parameter order.
        new ContentWithTypeRequest(contractNo, kid, mode, typeDeftId, new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity data) {
                if (view != null) {
                    view.showProgress(false);
                    view.showContentWithType(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showContentWithTypeError(errorCode, errorMsg);
                }
            }
        }).execute();

    }

    @Override
    public void queryContent(String contractNo, String kid, String contentKey) {
        if (view != null) {
            view.showProgress(true);
        }
        new ContentRequest(contractNo, kid, contentKey, new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity data) {
                if (view != null) {
                    view.showProgress(false);
                    view.showContent(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showContentError(errorCode, errorMsg);
                }
            }
        }).execute();

    }

    @Override
    public void attachView(OtpView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
