/*
 * Loads content entities for a ContentView through three calls that follow the same path. Each
 * turns progress on and executes ContentRequest or ContentWithTypeRequest. In the callback it
 * turns progress off and passes the entity or the error to the view method that matches the call.
 * All three callbacks share the one view field and read it when each response arrives, so results
 * that come after detachView are dropped.
 */
package app.presenter2;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import contract.ContentContract;
import contract.ContentView;

import content.ContentRequest;
import content.ContentWithTypeRequest;

public class ContentPresenter implements ContentContract {

    private ContentView view;

    /**
     * Uses the same ContentRequest as queryContent. The view tells the two apart by which callback
     * it receives: showContentByKey or showContent.
     */
    @Override
    public void queryContentByKey(String contractNo, String kid, String contentKey) {
        if (view != null) {
            this.view.showProgress(true);
        }
        // This query is always sent without a contract number
        new ContentRequest("", kid, contentKey, new RequestCallback<ContentEntity>() {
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
        // Like queryContentByKey, this passes an empty string in place of contractNo. The request
        // takes mode before typeDeftId, the reverse of this method's parameter order.
        new ContentWithTypeRequest("", kid, mode, typeDeftId, new RequestCallback<ContentEntity>() {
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
        // Of the three queries, only this one forwards contractNo to the request.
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
    public void attachView(ContentView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
