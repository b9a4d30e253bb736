package com.drabelio.zeta.task.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * A step run by TaskEngine. A task ends its step by calling engine.handleResult. A negative
 * getRetryIndex makes a retry end the whole run as a failure.
 */
public interface Task {

    /**
     * get the output data of this task
     *
     * @return
     */
    public Map<String, Object> getResultData();

    /**
     * set current task index
     *
     * @param index
     */
    public void setIndex(int index);

    /**
     * start current task
     *
     * @param engine
     * @param inputs
     */
    public void start(TaskEngine engine, HashMap<String, Object> inputs);

    /**
     * Called when the engine notifies an index change
     *
     * @param index
     */
    public void onIndexChanged(int index);

    /**
     * stop current task
     */
    public void stop();

    /**
     * get current task's retry index
     *
     * @return
     */
    public int getRetryIndex();
}
