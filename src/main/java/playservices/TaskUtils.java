package playservices;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import gmsapi.ApiResult;
import gmsapi.PendingApiResult;
import gmsapi.ResultHolder;

/**
 * General helpers for turning a {@link PendingApiResult} into a task.
 */
public class TaskUtils {

    /**
     * A converter for a {@link PendingApiResult}'s result.
     */
    public interface ResultConverter<R extends ApiResult, T> {

        /**
         * Converts the result from {@link PendingApiResult#await} to the task result type.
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

    private static final ExceptionConverter EXCEPTION_CONVERTER = new DefaultExceptionConverter();

    /**
     * Converts a {@link PendingApiResult} to a task that completes with the given receiver.
     */
    public static <R extends ApiResult, T extends ResultHolder<R>>
    com.google.android.gms.tasks.c_2<T> toTaskWithResult(PendingApiResult<R> pendingResult, T resultReceiver) {
        return toTaskWithConverter(pendingResult, new TaskResultAdapter<T>(resultReceiver));
    }

    /**
     * Converts a {@link PendingApiResult} to a task using a {@link ResultConverter}.
     */
    public static <R extends ApiResult, T> com.google.android.gms.tasks.c_2<T> toTaskWithConverter(
            PendingApiResult<R> result, ResultConverter<R, T> converter) {
        ExceptionConverter exceptionConverter = EXCEPTION_CONVERTER;
        com.google.android.gms.tasks.d_2<T> source = new com.google.android.gms.tasks.d_2<>();
        result.addStatusListener(new PendingResultCallback<R, T>(result, source, converter, exceptionConverter));
        return source.a();
    }
}
