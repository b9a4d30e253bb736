/*
 * Delivers a response body to the DialogCallback's ApiCallback together with the builder's
 * command; it is posted to the main handler so that it runs there.
 */
package app.frp.handler;

class DialogSuccessRunnable implements Runnable {
    final DialogCallback dialogCallback;
    final Object baseEntity;

    DialogSuccessRunnable(DialogCallback dialogCallback, Object baseEntity) {
        this.dialogCallback = dialogCallback;
        this.baseEntity = baseEntity;
    }

    @Override
    public void run() {
        dialogCallback.callback.onSuccess(dialogCallback.builder.getCommand(), baseEntity);
    }
}
