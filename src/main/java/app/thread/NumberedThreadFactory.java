/*
 * Creates threads from the default factory, names them with the given prefix and a running index,
 * and runs each task at default priority.
 */
package app.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.android.gms.common.internal.Preconditions;

public class NumberedThreadFactory implements ThreadFactory {
    private final AtomicInteger counter = new AtomicInteger();

    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String name;

    public NumberedThreadFactory(String name) {
        this.name = Preconditions.checkNotNull(name, "Name must not be null");
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread result =
                defaultFactory.newThread(
                        new PriorityRunnable(runnable, 0));
        // getAndIncrement keeps indexes unique under concurrent calls. For example, the prefix
        // "io" gives "io[0]", then "io[1]".
        result.setName(name + "[" + counter.getAndIncrement() + "]");
        return result;
    }
}
