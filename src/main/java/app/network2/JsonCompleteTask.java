/*
 * Posted to the request's handler to end a call with onClose.
 */
package app.network2;

class JsonCompleteTask implements Runnable {
    final JsonCallback outer;

    JsonCompleteTask(JsonCallback outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.callback.onClose();
    }
}
