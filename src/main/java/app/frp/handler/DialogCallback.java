/*
 * Adapts network status events for POST requests to an ApiCallback. Builders of type 2 never reach
 * the callback, which lets fire-and-forget requests pass a null callback. Results and retries are
 * posted to the main handler. Errors dismiss the ActivityManager dialog and report on the calling
 * thread.
 */
package app.frp.handler;

import android.content.Context;

import app.idv.callback.StatusCallback;

import com.dalsabex.libproject.bean.ApiBuilder;

import java.util.Objects;

import network.ActivityManager;
import network.NetworkHolder;

class DialogCallback implements StatusCallback {
    final ApiBuilder builder;
    final Context context;
    final ApiCallback callback;

    DialogCallback(BaseApiHandler baseApiHandler, ApiBuilder builder, Context context, ApiCallback callback) {
        this.builder = builder;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        if (builder.isShowDialog()) {
            // When the builder asked for a dialog, a null context fails at once with a
            // NullPointerException.
            Objects.requireNonNull(context, "context is null");
        }
    }

    @Override
    public void onResult(Object body) {
        if (builder.getType() == 2) return;
        NetworkHolder.getInstance().getMainHandler().post(new DialogSuccessRunnable(this, body));
    }

    @Override
    public void onError(String code, String msg) {
        ActivityManager.getInstance().dismiss();
        if (builder.getType() == 2) return;
        callback.onFailure(builder.getCommand(), code, msg);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onRetry(String code, String msg) {
        if (builder.getType() == 2) return;
        NetworkHolder.getInstance().getMainHandler().post(new DialogFailureRunnable(this, code, msg));
    }
}
