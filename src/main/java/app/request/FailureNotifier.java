/*
 * Carries an error code and message to a PostCallback's listener, together with the builder's
 * command, once posted to HttpClientManager's handler.
 */
package app.request;

class FailureNotifier implements Runnable {
    final PostCallback callback;
    final String code;
    final String message;

    FailureNotifier(final PostCallback pCallback, final String code, final String message) {
        this.callback = pCallback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        callback.listener.onFailure(callback.acr.getCommand(), code, message);
    }
}
