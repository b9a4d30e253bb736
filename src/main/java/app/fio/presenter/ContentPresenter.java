/*
 * Links a ContentView to three network calls. Each public method builds a RequestCallback, passes
 * it to a request object and calls execute. The callback then reports the entity or the error to
 * whichever view is attached when the response arrives. The view field is the only state:
 * attachView sets it, detachView clears it, and every callback checks it for null, so a result
 * that arrives after detach is dropped. fetchContent shows progress and hides it again, while
 * submitRequest and submitUpdate never touch progress.
 */
package app.fio.presenter;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import network.fio.CheckOtpRequest;

import content.ContentSubmitRequest;

import contract.ContentContract;
import contract.ContentView;

public class ContentPresenter implements ContentContract {

    /**
     * Callbacks read this field when the response arrives, not when the request is made, so they
     * always see the current view or null.
     */
    private ContentView view;

    @Override
    public void submitRequest(String verifyPassword, String transactionId, String message) {
        // No progress is shown for this call, so neither outcome needs to hide it.
        final RequestCallback<ContentEntity> callback = new RequestCallback<ContentEntity>() {

            @Override
            public void onSuccess(ContentEntity contentEntity) {
                if (view != null) {
                    view.onSubmitSuccess(contentEntity);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (view != null) {
                    view.onSubmitError(error, message);
                }
            }
        };

        // Same request class and the same arguments as submitUpdate; only the view methods called
        // back differ (onSubmit* here, onUpdate* there).
        ContentSubmitRequest request = new ContentSubmitRequest(verifyPassword, transactionId, message, callback);
        request.execute();
    }

    @Override
    public void fetchContent(String verifyPassword, String bindRefId, String otp, String userAssertionDetails) {
        // Progress is turned on only if a view is attached now, and turned off only if a view is
        // attached when the answer comes; a view attached in between can receive
        // showProgress(false) without a matching true.
        if (view != null) {
            view.showProgress(true);
        }

        final RequestCallback<ContentEntity> callback = new RequestCallback<ContentEntity>() {

            @Override
            public void onSuccess(ContentEntity contentEntity) {
                if (view != null) {
                    view.showProgress(false);
                    view.onFetchSuccess(contentEntity);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.onFetchError(error, message);
                }
            }
        };

        // The request carries only the otp; its answer goes to onFetchSuccess or onFetchError.
        CheckOtpRequest request = new CheckOtpRequest(otp, callback);
        request.execute();
    }

    @Override
    public void attachView(ContentView view) {
        this.view = view;
    }

    @Override
    public void submitUpdate(String verifyPassword, String transactionId, String message) {
        final RequestCallback<ContentEntity> callback = new RequestCallback<ContentEntity>() {

            @Override
            public void onSuccess(ContentEntity contentEntity) {
                if (view != null) {
                    view.onUpdateSuccess(contentEntity);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (view != null) {
                    view.onUpdateError(error, message);
                }
            }
        };

        // The callback is the only difference from submitRequest, so the server sees the same call
        // and only the view method that gets the answer changes.
        ContentSubmitRequest request = new ContentSubmitRequest(verifyPassword, transactionId, message, callback);
        request.execute();
    }

    @Override
    public void detachView() {
        // After this, any callback still in flight returns without touching the UI, because each
        // one checks the view first.
        view = null;
    }
}
