/*
 * Value type for an encoding name. Only create() builds one, and it rejects a null name; equality,
 * hashing and toString all use that name alone.
 */
package event.transport;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

@SuppressWarnings("unused") public final class Encoding {

    private final String name;

    private Encoding(@NonNull  String name) {
        // A null name throws NullPointerException here, so equals and hashCode can dereference
        // name without checks.
        Objects.requireNonNull(name, "name is null");
        this.name = name;
    }

    public static Encoding create(@NonNull String name) {
        return new Encoding(name);
    }

    public String getName() {
        return name;
    }

    @Override public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Encoding)) {
            return false;
        }
        Encoding that = (Encoding) o;
        return this.name.equals(that.name);
    }

    @Override public int hashCode() {
        int h = 1;
        h *= 1000003;
        // For example, a name whose hash is 0 gives 1000003, and the name "a" (hash 97) gives
        // 1000003 ^ 97 = 999970.
        h ^= this.name.hashCode();
        return h;
    }

    @NonNull
    @Override public String toString() {
        return "Encoding{"
                + "name=\"" + name + "\""
                + "}";
    }

}
