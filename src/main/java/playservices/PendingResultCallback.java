package playservices;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

import gmsapi.ApiResult;
import gmsapi.PendingApiResult;

final class PendingResultCallback <R extends ApiResult, T> implements PendingApiResult.CompletionListener{

    private final PendingApiResult pendingResult;
    private final com.google.android.gms.tasks.d_2<T> taskCompletionSource;
    private final TaskUtils.ResultConverter resultConverter;
    private final TaskUtils.ExceptionConverter exceptionConverter;

    PendingResultCallback(PendingApiResult pendingResult, com.google.android.gms.tasks.d_2<T> taskCompletionSource, TaskUtils.ResultConverter resultConverter, TaskUtils.ExceptionConverter exceptionConverter) {
        this.pendingResult = pendingResult;
        this.taskCompletionSource = taskCompletionSource;
        this.resultConverter = resultConverter;
        this.exceptionConverter = exceptionConverter;
    }

    @Override
    public final void onComplete(Status status) {
        if (status.x()) {
            R result = (R) this.pendingResult.await(0, TimeUnit.MILLISECONDS);
            taskCompletionSource.c((T)this.resultConverter.convert(result));
        }else {
            taskCompletionSource.b(exceptionConverter.convert(status));
        }
    }
}
