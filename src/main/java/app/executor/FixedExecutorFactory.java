/*
 * Supplies executors for ExecutorProvider. newExecutor ignores corePoolSize and keepAliveTime and
 * returns a fixed pool of two threads made by the caller's threadFactory.
 */
package app.executor;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 线程池工厂实现类
 */
final class FixedExecutorFactory implements ExecutorProvider {
    @NonNull
    @Override
    public final ExecutorService newExecutor(int corePoolSize, ThreadFactory threadFactory, int keepAliveTime) {
        // 忽略传入的数量参数，固定使用两个线程
        return Executors.newFixedThreadPool(2, threadFactory);
    }

}
