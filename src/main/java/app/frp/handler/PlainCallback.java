/*
 * Adapts network status events for multipart uploads to an ApiCallback. Successes are posted to
 * the main handler and skipped for type 2 builders. Retries report failure on the calling thread
 * unless the type is 2. Errors report failure directly whatever the type.
 */
package app.frp.handler;

import app.idv.callback.StatusCallback;

import com.dalsabex.libproject.bean.ApiBuilder;

import network.NetworkHolder;

class PlainCallback implements StatusCallback {
    final ApiCallback callback;
    final ApiBuilder builder;

    PlainCallback(BaseApiHandler baseApiHandler, ApiCallback callback, ApiBuilder builder) {
        this.callback = callback;
        this.builder = builder;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onResult(Object body) {
        if (builder.getType() == 2) return;
        NetworkHolder.getInstance().getMainHandler().post(new PlainSuccessRunnable(this, body));
    }

    @Override
    public void onError(String code, String msg) {
        callback.onFailure(builder.getCommand(), code, msg);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onRetry(String code, String msg) {
        if (builder.getType() == 2) return;
        callback.onFailure(builder.getCommand(), code, msg);
    }
}
