package playservices;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

/**
 * Creates an {@link ApiException} based on the status code of a non-successful API call.
 */
public class ApiExceptionFactory {

    /**
     * Returns an ApiException for the given status.
     * <br>If {@link Status#hasResolution()} returns true then this will return a {@link ResolvableApiException};
     * if not then this will return an {@link ApiException}.
     */
    @NonNull
    public static  ApiException fromStatus(@NonNull Status status) {
        // ResolvableApiException extends ApiException, so callers that catch ApiException receive
        // both kinds and can check for the resolvable one.
        if (status.hasResolution()) {
            return new ResolvableApiException(status);
        } else {
            return new ApiException(status);
        }
    }
}
