package playservices;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Response;

/**
 * General helpers for turning a {@link PendingResult} into a task.
 */
public class TaskUtils {

    /**
     * A converter for a {@link PendingResult}'s result.
     */
    public interface ResultConverter<R extends Result, T> {

        /**
         * Converts the result from {@link PendingResult#await} to the task result type.
         */
        T convert(R result);
    }

    /**
     * A converter for a failed call's {@link ApiException}.
     */
    public interface ExceptionConverter {
        /**
         * Converts the {@link Status} result from the API call to an {@link ApiException}.
         */
        ApiException convert(Status status);
    }

    /**
     * The converter keeps no state, so one shared instance serves every conversion.
     */
    private static final ExceptionConverter EXCEPTION_CONVERTER = new DefaultExceptionConverter();

    /**
     * Converts a {@link PendingResult} to a task that completes with the given receiver.
     */
    public static <R extends Result, T extends Response<R>>
    com.google.android.gms.tasks.Task<T> toTaskWithResult(PendingResult<R> pendingResult, T resultReceiver) {
        // The receiver is filled with the result and becomes the task's value.
        return toTaskWithConverter(pendingResult, new TaskResultAdapter<T>(resultReceiver));
    }

    /**
     * Converts a {@link PendingResult} to a task using a {@link ResultConverter}.
     */
    public static <R extends Result, T> com.google.android.gms.tasks.Task<T> toTaskWithConverter(
            PendingResult<R> result, ResultConverter<R, T> converter) {
        ExceptionConverter exceptionConverter = EXCEPTION_CONVERTER;
        com.google.android.gms.tasks.TaskCompletionSource<T> source = new com.google.android.gms.tasks.TaskCompletionSource<>();
        // The listener fires once the pending result completes. The task then gets either the
        // converted result or the status turned into an ApiException.
        result.addStatusListener(new PendingResultCallback<R, T>(result, source, converter, exceptionConverter));
        return source.getTask();
    }
}
