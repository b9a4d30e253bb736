/*
 * Delivers an upload response body to the PlainCallback's ApiCallback together with the builder's
 * command, on the main handler.
 */
package app.frp.handler;

class PlainSuccessRunnable implements Runnable {
    final PlainCallback plainCallback;
    final Object baseEntity;

    PlainSuccessRunnable(PlainCallback plainCallback, Object baseEntity) {
        this.plainCallback = plainCallback;
        this.baseEntity = baseEntity;
    }

    @Override
    public void run() {
        plainCallback.callback.onSuccess(plainCallback.builder.getCommand(), baseEntity);
    }
}
