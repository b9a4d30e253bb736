/*
 * Delivers a retry failure to the DialogCallback's ApiCallback together with the builder's
 * command; it is posted to the main handler so that it runs there.
 */
package app.frp.handler;

class DialogFailureRunnable implements Runnable {
    final DialogCallback dialogCallback;
    final String code;
    final String msg;

    DialogFailureRunnable(DialogCallback dialogCallback, String code, String msg) {
        this.dialogCallback = dialogCallback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        dialogCallback.callback.onFailure(dialogCallback.builder.getCommand(), code, msg);
    }
}
