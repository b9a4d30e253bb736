/*
 * Delivers a VssCallback's response to its listener with the builder's command, once VssCallback
 * posts it to HttpClientManager's handler.
 */
package app.request;

class VssSuccessNotifier implements Runnable {
    final VssCallback callback;
    final Object result;

    VssSuccessNotifier(final VssCallback pCallback, final Object pResult) {
        this.callback = pCallback;
        this.result = pResult;
    }

    @Override
    public void run() {
        callback.listener.onSuccess(callback.acr.getCommand(), result);
    }
}
