/*
 * Holds one process-wide ExecutorProvider, created as a FixedExecutorFactory when the class loads,
 * and getFactory returns that field as is.
 */
package app.executor;

/**
 * 自定义线程池封装类
 */
public final class ExecutorFactoryHolder {
    /**
     * volatile 修饰的属性，可以确保多线程下的可见性和防止内存重排序
     */
    private static volatile ExecutorProvider factory = new FixedExecutorFactory();


    /**
     * 获取线程池工厂对象
     */
    public static ExecutorProvider getFactory(){
        return factory;
    }
}
