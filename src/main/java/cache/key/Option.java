/*
 * Names a typed setting by a non-empty string key, with an optional default value and an Updater
 * that folds a supplied value into a MessageDigest. Equality and hash depend only on the key. Two
 * options with the same key therefore count as one entry in the Options map, even if their
 * defaults or updaters differ. The required and withDefault factories use a shared updater that
 * adds nothing to the digest.
 */
package cache.key;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

public final class Option<T> {
    private static final Updater<Object> NO_OP_UPDATER =
            new Updater<Object>() {
                @Override
                public void update(@NonNull byte[] keyBytes, @NonNull Object value,
                                   @NonNull MessageDigest messageDigest) {
                    // Do nothing.
                }
            };
    @Nullable
    private final T value;
    @NonNull
    private final Updater<T> updater;
    @NonNull
    private final String key;

    /**
     * Holds the UTF-8 bytes of the key, computed lazily; volatile makes the computed array visible
     * across threads, and two threads racing may each compute equal bytes.
     */
    private volatile byte[] keyBytes;

    private Option(@NonNull String key, @Nullable T value, @NonNull Updater<T> updater) {
        // Glide's checkNotEmpty rejects a null or empty key with an exception, and checkNotNull
        // does the same for a null updater.
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = Preconditions.checkNotNull(updater);
    }

    @NonNull
    public static <T> Option<T> create(@NonNull String key, @Nullable T value,
                                        @NonNull Updater<T> updater) {
        return new Option<>(key, value, updater);
    }

    @NonNull
    private static <T> Updater<T> noOpUpdater() {
        // The cast is valid for any T because the shared updater ignores all its arguments.
        return (Updater<T>) NO_OP_UPDATER;
    }

    @NonNull
    private byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key2.CHARSET);
        }
        return keyBytes;
    }

    @NonNull
    public static <T> Option<T> required(@NonNull String key) {
        // The default is null, so Options.get returns null for this option until a value is set.
        return new Option<>(key, null /*default value*/, Option.<T>noOpUpdater());
    }

    @NonNull
    public static <T> Option<T> withDefault(@NonNull String key, @NonNull T defaultValue) {
        return new Option<>(key, defaultValue, Option.<T>noOpUpdater());
    }

    @Nullable
    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            // Compares keys only; the value and the updater are ignored.
            return key.equals(other.key);
        }
        return false;
    }

    public void update(@NonNull T value, @NonNull MessageDigest md) {
        // Uses the value passed in, not the stored default, together with the cached key bytes.
        updater.update(getKeyBytes(), value, md);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }

    /** Interface for providing a message digest with key bytes and an associated object. */
    public interface Updater<T> {
        void update(@NonNull byte[] keyBytes, @NonNull T value, @NonNull MessageDigest messageDigest);
    }
}
