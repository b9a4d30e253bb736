package com.drabelio.zeta.task.engine;

/**
 * Receives the single outcome of a run, posted to the main thread by TaskEngine.finish.
 */
public interface ResultListener {
    /**
     * called when the engine has finished running its tasks
     * @param taskResult The final task result
     */
    public void onResult(TaskResult taskResult);
}
