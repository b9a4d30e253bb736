/*
 * Delivers a PostCallback's response to its listener with the builder's command, once PostCallback
 * posts it to HttpClientManager's handler.
 */
package app.request;

class SuccessNotifier implements Runnable {
    final PostCallback callback;
    final Object result;

    SuccessNotifier(final PostCallback pCallback, final Object pResult) {
        this.callback = pCallback;
        this.result = pResult;
    }

    @Override
    public void run() {
        callback.listener.onSuccess(callback.acr.getCommand(), result);
    }
}
