/*
 * Relays the outcome of a postVssRequest call to its ResultListener, dropping every type-2
 * request. Only responses pass through HttpClientManager's handler as a VssSuccessNotifier. Errors
 * and events call onFailure directly on the thread that reports them, and no loading dialog is
 * shown.
 */
package app.request;

import app.bridge.BridgeCallback;
import app.net.LoadingDialogManager;
import app.net.HttpClientManager;

import com.alrodor.sdklibrary.bean.ApiBuilder;

class VssCallback implements BridgeCallback {
    final ApiBuilder acr;
    final ResultListener listener;

    VssCallback(BaseRequester br, ApiBuilder acr, ResultListener listener) {
        this.acr = acr;
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        
    }

    @Override
    public void onResult(final Object pResult) {
        if (acr.getType() == 2) {
            return;
        }
        HttpClientManager.getInstance().getHandler().post(
                new VssSuccessNotifier(this, pResult));
    }

    @Override
    public void onError(final String errorCode, final String errorMessage) {
        LoadingDialogManager.getInstance().dismiss();
        if (acr.getType() == 2) {
            return;
        }
        listener.onFailure(acr.getCommand(),  errorCode, errorMessage);
    }

    @Override
    public void onClose() {
    }

    /**
     * Events are reported the same way as errors, with the event code in place of an error code.
     */
    @Override
    public void onEvent(final String pCode, final String pMessage) {
        if (acr.getType() == 2) {
            return;
        }
        listener.onFailure(acr.getCommand(),  pCode, pMessage);
    }

}
