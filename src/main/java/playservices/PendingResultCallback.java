/*
 * Completes a TaskCompletionSource once a PendingResult reports its status. A success sets the
 * result after the result converter has run, and a failure sets the ApiException built by the
 * exception converter.
 */
package playservices;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.PendingResult;

final class PendingResultCallback <R extends Result, T> implements PendingResult.StatusListener{

    private final PendingResult pendingResult;
    private final com.google.android.gms.tasks.TaskCompletionSource<T> taskCompletionSource;
    private final TaskUtils.ResultConverter resultConverter;
    private final TaskUtils.ExceptionConverter exceptionConverter;

    PendingResultCallback(PendingResult pendingResult, com.google.android.gms.tasks.TaskCompletionSource<T> taskCompletionSource, TaskUtils.ResultConverter resultConverter, TaskUtils.ExceptionConverter exceptionConverter) {
        this.pendingResult = pendingResult;
        this.taskCompletionSource = taskCompletionSource;
        this.resultConverter = resultConverter;
        this.exceptionConverter = exceptionConverter;
    }

    /**
     * await with a zero timeout reads the result without waiting, relying on it being ready once a
     * successful status has arrived. The casts to R and T are unchecked.
     */
    @Override
    public final void onComplete(Status status) {
        if (status.isSuccess()) {
            R result = (R) this.pendingResult.await(0, TimeUnit.MILLISECONDS);
            taskCompletionSource.setResult((T)this.resultConverter.convert(result));
        }else {
            taskCompletionSource.setException(exceptionConverter.convert(status));
        }
    }
}
