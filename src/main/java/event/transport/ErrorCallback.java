package event.transport;

import androidx.annotation.Nullable;

/**
 * Implementations must accept a null argument, because callers may report a failure without an
 * exception.
 */
public interface ErrorCallback {

    /**
     * Receives a possible exception.
     * @param exception The exception that occurred, or {@code null}.
     */
    void onError(@Nullable Exception exception);

}
