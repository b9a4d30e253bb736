package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * 自定义线程池接口
 */
public interface ExecutorProvider {
    /**
     * 创建一个线程池
     */
    ExecutorService newExecutor(int corePoolSize, ThreadFactory threadFactory, int keepAliveTime);
}
