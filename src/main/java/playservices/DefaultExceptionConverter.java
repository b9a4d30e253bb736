/*
 * Converts a failed Status through ApiExceptionFactory, giving a ResolvableApiException when it
 * has a resolution and an ApiException otherwise.
 */
package playservices;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

final class DefaultExceptionConverter implements TaskUtils.ExceptionConverter{

    @Override
    public final ApiException convert(Status status) {
        return ApiExceptionFactory.fromStatus(status);
    }
}
