package com.telletro.boc.authapp.task;

/**
 * Lets a caller learn that a task was cancelled instead of finishing with a result or error.
 */
public interface IRelyingPartyTaskCancelled {
    /**
     * Called in the main thread when the task has been cancelled
     */
    void onCancelled();
}
