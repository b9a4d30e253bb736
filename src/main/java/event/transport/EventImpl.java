/*
 * Immutable Event implementation whose constructor requires a payload and a priority but allows a
 * null code. Equality, hashing and toString each combine all three fields, and a null code gets
 * its own handling in each.
 */
package event.transport;

import androidx.annotation.Nullable;

import com.google.android.datatransport.Priority;

final class EventImpl<T> extends Event<T> {

    private final Integer code;
    private final T payload;
    private final Priority priority;

    EventImpl(@Nullable Integer code, T payload, Priority priority) {
        this.code = code;
        // A null payload or priority throws NullPointerException, so equals and hashCode call them
        // without null checks.
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
    }

    @Override
    public @Nullable Integer getCode() {
        return code;
    }

    @Override
    public T getPayload() {
        return payload;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any Event, not only EventImpl, and reads the other side through its getters; two
        // codes match when both are null or both are equal.
        if (o instanceof Event) {
            Event<?> that = (Event<?>) o;
            return ((this.code == null)
                    ? (that.getCode() == null) : this.code.equals(that.getCode()))
                    && (this.payload.equals(that.getPayload()))
                    && (this.priority.equals(that.getPriority()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // Each field is folded in by multiply-then-xor with int wraparound; a null code adds 0, so
        // after this step h is still 1000003.
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= payload.hashCode();
        h *= 1000003;
        h ^= priority.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Event{"
                + "code=" + code + ", "
                + "payload=" + payload + ", "
                + "priority=" + priority
                + "}";
    }

}
