/*
 * Loads content entities for an OtpView2 through three calls. Each shows progress and executes
 * ContentRequest or ContentWithTypeRequest with the given arguments; its callback hides progress
 * and hands the entity or error to the view method that matches the call. It extends BasePresenter
 * so the inherited login and confirmation calls also reach the view, and attachView and detachView
 * keep view5 and the base class field in step.
 */
package app.presenter2;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import contract.OtpPresenter2;
import contract.OtpView2;

import content.ContentRequest;
import content.ContentWithTypeRequest;

public class TransferPresenter extends BasePresenter<OtpView2> implements OtpPresenter2 {
    /**
     * Used by this class's own three methods, while the base class keeps its own private copy.
     */
    private OtpView2 view5;

    /**
     * Same ContentRequest and arguments as queryContent. Only the view callbacks differ, so the
     * view can tell which call answered.
     */
    @Override
    public void queryContentByKey(String contractNo, String kid, String contentKey) {
        if (view5 != null) {
            this.view5.showProgress(true);
        }
        new ContentRequest(contractNo, kid, contentKey, new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity data) {
                if (view5 != null) {
                    view5.showProgress(false);
                    view5.showContentByKey(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view5 != null) {
                    view5.showProgress(false);
                    view5.showContentByKeyError(errorCode, errorMsg);
                }
            }
        }).execute();

    }

    @Override
    public void queryContentWithType(String contractNo, String kid, String typeDeftId, String mode) {
        if (view5 != null) {
            view5.showProgress(true);
        }
        // mode goes before typeDeftId in the request, the reverse of this method's parameters.
        new ContentWithTypeRequest(contractNo, kid, mode, typeDeftId, new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity data) {
                if (view5 != null) {
                    view5.showProgress(false);
                    view5.showContentWithType(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view5 != null) {
                    view5.showProgress(false);
                    view5.showContentWithTypeError(errorCode, errorMsg);
                }
            }
        }).execute();

    }

    @Override
    public void queryContent(String contractNo, String kid, String contentKey) {
        if (view5 != null) {
            view5.showProgress(true);
        }
        new ContentRequest(contractNo, kid, contentKey, new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity data) {
                if (view5 != null) {
                    view5.showProgress(false);
                    view5.showContent(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view5 != null) {
                    view5.showProgress(false);
                    view5.showContentError(errorCode, errorMsg);
                }
            }
        }).execute();

    }

    @Override
    public void attachView(OtpView2 view) {
        // The super call is needed for the inherited methods; without it they would see a null
        // view.
        super.attachView(view);
        this.view5 = view;
    }

    @Override
    public void detachView() {
        super.detachView();
        view5 = null;
    }
}
