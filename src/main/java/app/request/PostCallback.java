/*
 * Relays the outcome of a postRequest call to its ResultListener. Responses and events are posted
 * to HttpClientManager's handler as SuccessNotifier and FailureNotifier, while errors reach the
 * listener directly. Type-2 requests get no result, error or event, as IdvApiClient's type-2 calls
 * pass no listener.
 */
package app.request;

import android.content.Context;

import app.bridge.BridgeCallback;
import app.net.HttpClientManager;
import app.net.LoadingDialogManager;

import com.alrodor.sdklibrary.bean.ApiBuilder;

import java.util.Objects;

class PostCallback implements BridgeCallback {
    final ApiBuilder acr;
    final Context activity;
    final ResultListener listener;

    PostCallback(BaseRequester br, ApiBuilder acr, Context a, ResultListener l) {
        this.acr = acr;
        this.activity = a;
        this.listener = l;
    }

    @Override
    public void onComplete() {
        if (acr.isShowDialog()) {
            // requireNonNull throws if the dialog is wanted but postRequest found no context.
            LoadingDialogManager.getInstance().show(Objects.requireNonNull(activity, "context is null"));
        }
    }

    @Override
    public void onResult(final Object pResult) {
        if (acr.getType() == 2) {
            return;
        }
        HttpClientManager.getInstance().getHandler().post(
                new SuccessNotifier(this, pResult));
    }

    @Override
    public void onError(final String errorCode, final String errorMessage) {
        // Dismissal runs before the type check, so type-2 requests clear the dialog as well.
        LoadingDialogManager.getInstance().dismiss();
        if (acr.getType() == 2) {
            return;
        }
        listener.onFailure(acr.getCommand(), errorCode, errorMessage);
    }

    @Override
    public void onClose() {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onEvent(final String pCode, final String pMessage) {
        if (acr.getType() == 2) {
            return;
        }
        HttpClientManager.getInstance().getHandler().post(
                new FailureNotifier(this, pCode, pMessage));
    }

}
