/*
 * Base implementation of Task that keeps an input map and an output map and reports outcomes to
 * the TaskEngine that started it. The engine calls start with the data gathered so far, and that
 * data is merged into inputs. A subclass reads values with getInput, stores results with putOutput
 * or putObject, and then calls succeed, fail, retry or sendResult. Each of these wraps the current
 * outputs in a TaskResult and passes it to engine.handleResult, so they need start to have run
 * first.
 */
package com.drabelio.zeta.task.engine;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseTask implements Task {
    private TaskEngine engine;
    private String taskName;

    public BaseTask() {
        // The runtime class name is used, so the retry message names the concrete subclass.
        taskName = getClass().getName();
        this.inputs = new HashMap<>();
        this.outputs = new HashMap<>();
    }

    public int                                index;
    public HashMap<String, Object>         inputs;
    private HashMap<String, Object>           outputs;

    /**
     * Returns null when the key is absent. The cast is unchecked, so a value of the wrong type
     * fails at the caller's assignment.
     */
    public <T> T getInput(String clazzName) {
        if (inputs.containsKey(clazzName))
            return (T) inputs.get(clazzName);
        return null;
    }

    @Override
    public Map<String, Object> getResultData() {
        return outputs;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void start(TaskEngine engine, HashMap<String, Object> inputs) {
        this.engine = engine;
        if (inputs != null) {
            // Keys already in inputs are kept, and keys in the new map overwrite them.
            this.inputs.putAll(inputs);
        }
    }

    public void sendResult(TaskResult.Status status, String code, String message) {
        TaskResult result = new TaskResult(status, code, message);
        result.data.putAll(outputs);
        engine.handleResult(result);
    }

    public <T> void putObject(T t) {
        // Keys the value by its runtime class name, so a later task can find it with
        // getInput(X.class.getName()). t must be non-null.
        putOutput(t.getClass().getName(), t);
    }

    public <T> void putOutput(String key, T o) {
        // Null values and null or empty keys are dropped without notice.
        if (o != null && !TextUtils.isEmpty(key))
            outputs.put(key, o);
    }

    @Override
    public void onIndexChanged(int index) {
    }

    @Override
    public void stop() {
        // Only inputs are cleared. Outputs stay, and the engine copies getResultData before it
        // stops a task.
        inputs.clear();
        engine = null;
    }

    /**
     * Default retry index
     * @return Default is -1
     */
    @Override
    public int getRetryIndex(){
        return -1;
    }

    public void fail() {
        TaskResult result = TaskResult.failure(outputs);
        engine.handleResult(result);
    }

    public void succeed() {
        TaskResult result = TaskResult.success(outputs);
        engine.handleResult(result);
    }

    public void retry(){
        // The engine restarts at getRetryIndex(). With the default of -1, a retry ends the run as
        // failure "35002".
        sendResult(TaskResult.Status.TASK_RESULT_RETRY, "10000", taskName+" task retry, the retry index: "+getRetryIndex());
    }
}
