/*
 * Fetches content by group code, content code and language, routing each of three load methods to
 * its own pair of view callbacks. loadContent and loadContentDetail send the same ContentRequest
 * and differ only in which view methods receive the result, so the view can handle the two
 * separately. loadContentWithType uses ContentWithTypeRequest, which takes an extra type.
 */
package presenter;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import contract.ContentPresenterContract;
import contract.ContentViewContract;

import content.ContentRequest;
import content.ContentWithTypeRequest;

public class ContentPresenter implements ContentPresenterContract {
    private ContentViewContract view;

    @Override
    public void loadContent(String groupCode, String contentCode, String language) {
        // Progress is not counted. If two loads overlap, the first to finish hides the indicator
        // while the other is still running.
        if (view != null) view.showProgress(true);

        new ContentRequest(groupCode, contentCode, language, new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.showContent(response);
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
    public void loadContentDetail(String groupCode, String contentCode, String language) {
        if (view != null) view.showProgress(true);

        // Sends the same request as loadContent; only the success and error targets below differ.
        new ContentRequest(groupCode, contentCode, language, new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.showContentDetail(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showContentDetailError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void loadContentWithType(String groupCode, String contentCode, String language, String type) {
        if (view != null) view.showProgress(true);

        // The constructor takes type before language, the reverse of this method's parameters.
        // Swapping the arguments here would send the language as the type.
        new ContentWithTypeRequest(groupCode, contentCode, type, language, new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.showContentWithType(response);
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
    public void attachView(ContentViewContract view) {
        this.view = view;
    }

    /**
     * After this, any pending request from the three load methods completes silently, since each
     * callback checks the view first.
     */
    @Override
    public void detachView() {
        this.view = null;
    }
}
