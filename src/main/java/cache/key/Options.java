/*
 * Holds option values keyed by Option and serves as a cache key, so equality, hash and digest all
 * come from the stored entries. The backing map caches its hash code. get falls back to the
 * option's own default when no value is stored. updateDigest feeds each stored entry through its
 * option's updater, in map order.
 */
package cache.key;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class Options implements Key2 {
    private final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    private static <T> void updateEntry(
            @NonNull Option<T> option, @NonNull Object value, @NonNull MessageDigest md) {
        // The unchecked cast holds because values only come from set, where each value matches its
        // option's type, or from another Options filled the same way.
        option.update((T) value, md);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            updateEntry(values.keyAt(i), values.valueAt(i), messageDigest);
        }
    }

    @Nullable
    public <T> T get(@NonNull Option<T> option) {
        // Checks containsKey rather than testing get for null, so a stored entry always takes
        // precedence over the default.
        return values.containsKey(option)
                ? (T) values.get(option)
                : option.getValue();
    }

    public void putAll(@NonNull Options other) {
        // Entries from other replace entries here under equal options; the cast picks the
        // SimpleArrayMap overload of putAll.
        values.putAll((androidx.collection.SimpleArrayMap<Option<?>, Object>) other.values);
    }

    @NonNull
    public <T> Options set(@NonNull Option<T> option, @NonNull T value) {
        values.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            // Equal only when both hold the same options with equal values; defaults that were
            // never stored do not count.
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
