/*
 * Runs a list of Task objects in order, giving each one the data gathered so far and moving on
 * when the task reports back through handleResult. start merges initialData into resultData and
 * runs the task at currentIndex. runTask merges any payload into resultData and starts the task on
 * the main thread with a copy of it. On success, the current task's outputs feed the next task; on
 * retry, the engine jumps to the task's retry index. Failure, cancel, or success of the last task
 * ends the run through finish, which stops and clears every task and delivers one TaskResult to
 * the listener.
 */
package com.drabelio.zeta.task.engine;

import com.drabelio.zeta.monitor.ThreadHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskEngine {
    private List<Task>               tasks;
    private int                      currentIndex;
    private ResultListener           callback;
    private Map<String, Object>      initialData;
    private Task                     currentTask;
    /**
     * Collects data across tasks: each later payload overwrites earlier keys, and the map is
     * emptied only in finish.
     */
    private HashMap<String,Object>   resultData = new HashMap<>();

    public TaskEngine() {
    }

    public TaskEngine setTasks(List<Task> tasks) {
        // A null list is ignored and the previous list is kept. The list is held rather than
        // copied, and finish clears it.
        if (tasks != null) {
            this.tasks = tasks;
        }
        return this;
    }

    public TaskEngine setInitialData(Map<String, Object> initialData) {
        this.initialData = initialData;
        return this;
    }

    public void stopAllTasks() {
        for (Task task : tasks) {
            stopTask(task, true);
        }
    }

    public void notifyIndexChanged(final int index) {
        if (null != currentTask) {
            ThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // currentTask is read when the runnable runs, not when it is posted, so if the
                    // engine has moved on, the newer task receives the call.
                    currentTask.onIndexChanged(index);
                }
            });
        }
    }

    public void runTask(int atIndex, Map<String, Object> payload) {
        // An index at or past the end finishes the run as a success. A negative index is not
        // checked here.
        if (atIndex < tasks.size()) {
            currentIndex = atIndex;
            final Task task = tasks.get(atIndex);
            currentTask = task;
            task.setIndex(atIndex);
            if (payload != null) {
                resultData.putAll(payload);
            }
            // The task gets its own snapshot, so later merges into resultData do not reach inputs
            // it was already given.
            final HashMap<String, Object> taskData = new HashMap<>(resultData);
            ThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    currentTask.start(TaskEngine.this, taskData);
                }
            });
        } else {
            // Only the passed payload becomes the result data, not all of resultData. For example,
            // runTask(3, p) with three tasks gives success(p).
            finish(TaskResult.success(payload));
        }
    }

    /**
     *  Start running the task list
     * @param callback callback
     */
    public void start(ResultListener callback) {
        this.callback = callback;
        if (tasks != null && tasks.size() > 0) {
            // initialData must be set before start, since HashMap.putAll throws on null.
            resultData.putAll(initialData);
            // currentIndex is 0 on a new engine, so the first run begins at the first task.
            runTask(currentIndex, null);
        } else {
            throw new IllegalArgumentException("You should call ZetaAuthTaskEngine#setupTaskList to setup task list.");
        }
    }

    /**
     * stop task
     * @param task : task instance
     * @param async : stop async ?
     */
    public void stopTask(final Task task, boolean async) {
        if (async) {
            ThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    task.stop();
                }
            });
        } else {
            task.stop();
        }
    }

    public void finish(final TaskResult result) {
        // Stops are posted asynchronously, while the list and data are cleared at once. The
        // listener is called on the main thread.
        stopAllTasks();
        tasks.clear();
        resultData.clear();
        initialData = null;
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    public void handleResult(final TaskResult payload) {
        TaskResult result;
        switch (payload.status) {
            case TASK_RESULT_SUCCESS: {
                // Only the finishing task's outputs become the next payload; runTask merges them
                // into resultData.
                HashMap<String, Object> taskResult = new HashMap<>(currentTask.getResultData());
                if (currentIndex + 1 < tasks.size()) {
                    stopTask(currentTask, true);
                    runTask(currentIndex + 1, taskResult);
                    return;
                }
                // The final success carries only the last task's outputs. With two tasks, success
                // at index 1 fails the check 1+1<2 and lands here.
                result = TaskResult.success(taskResult);
            }
            break;
            case TASK_RESULT_RETRY: {
                HashMap<String, Object> taskResult = new HashMap<>(currentTask.getResultData());
                // A retry index of 0 or more restarts from that task, including an earlier one,
                // with resultData kept. The default of -1 ends the run as failure "35002".
                int retryIndex = currentTask.getRetryIndex();
                if (retryIndex >= 0) {
                    stopTask(currentTask, true);
                    runTask(retryIndex, taskResult);
                    return;
                } else {
                    result = new TaskResult(TaskResult.Status.TASK_RESULT_FAILURE, "35002",
                            "retry task index error");
                }
            }
            break;
            case TASK_RESULT_CANCEL: {
                stopTask(currentTask, true);
                // For cancel and failure, the task's own result is passed to the listener
                // unchanged.
                result = payload;
            }
            break;
            case TASK_RESULT_FAILURE: {
                stopTask(currentTask, true);
                result = payload;
            }
            break;
            default: {
                // Any other status is treated as success with the current task's outputs.
                HashMap<String, Object> taskResult = new HashMap<>(currentTask.getResultData());
                result = TaskResult.success(taskResult);
            }
            break;
        }
        finish(result);
    }

}
