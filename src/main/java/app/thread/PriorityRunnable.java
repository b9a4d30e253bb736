/*
 * Sets the calling thread's Android priority before running the wrapped task. The factories pass
 * 0, the default priority.
 */
package app.thread;

final class PriorityRunnable implements Runnable {
    private final Runnable target;
    private final int priority;

    public PriorityRunnable(Runnable target, int priority) {
        this.target = target;
        this.priority = priority;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(priority);
        target.run();
    }

}
