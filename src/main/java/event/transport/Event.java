/*
 * An event holds a payload, an optional integer code and a priority; of() wraps a payload with no
 * code and VERY_LOW priority.
 */
package event.transport;

import androidx.annotation.Nullable;

import com.google.android.datatransport.Priority;

public abstract class Event<T> {

    public static <T> Event<T> of(T payload) {
        return new EventImpl<>(null, payload, Priority.VERY_LOW);
    }

    @Nullable
    public abstract Integer getCode();

    public abstract T getPayload();

    public abstract Priority getPriority();

}
