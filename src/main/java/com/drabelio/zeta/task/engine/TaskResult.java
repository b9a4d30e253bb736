/*
 * Carries the outcome of one task or of a whole engine run: a Status, a code, a message and a data
 * map. success sets the fixed code "10000" and message "success". failure takes its code and
 * message from the payload's "code" and "message" entries.
 */
package com.drabelio.zeta.task.engine;

import java.util.HashMap;
import java.util.Map;

public class TaskResult {

    public TaskResult() {
    }

    public TaskResult(Status status, String zimCode, String message) {
        this.status = status;
        this.code = zimCode;
        this.message = message;
    }

    public static TaskResult failure(Map<String, Object> payload) {
        TaskResult result = new TaskResult();
        result.status = Status.TASK_RESULT_FAILURE;
        if (payload != null) {
            // Missing entries give null. A non-String value makes the cast throw
            // ClassCastException.
            result.code = (String) payload.get("code");
            result.message = (String) payload.get("message");
            result.data.putAll(payload);
        }
        return result;
    }

    public static TaskResult success(Map<String, Object> payload) {
        TaskResult result = new TaskResult();
        result.status = Status.TASK_RESULT_SUCCESS;
        result.code = "10000";
        result.message = "success";
        if (payload != null) {
            result.data.putAll(payload);
        }
        return result;
    }

    public enum Status {
        TASK_RESULT_SUCCESS, TASK_RESULT_CANCEL, TASK_RESULT_RETRY, TASK_RESULT_FAILURE
    }

    public Status         status;
    public String         code;
    public String         message;
    public HashMap<String, Object> data = new HashMap<>();
}
