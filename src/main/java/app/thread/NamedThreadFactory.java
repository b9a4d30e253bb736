/*
 * Creates threads from the default factory that all share one fixed name and run their task at
 * default priority.
 */
package app.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.google.android.gms.common.internal.Preconditions;

public class NamedThreadFactory implements ThreadFactory{

    private final ThreadFactory factory = Executors.defaultThreadFactory();
    private final String name;

    public NamedThreadFactory(String name){
        this.name = Preconditions.checkNotNull(name, "Name must not be null");
    }

    @Override
    public Thread newThread(Runnable r){
        Thread result = factory.newThread(new PriorityRunnable(r, 0));
        // Every thread made by this factory gets the same name, with no counter.
        result.setName(name);
        return result;
    }
}
