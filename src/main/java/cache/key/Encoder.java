package cache.key;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Implementations report failure by the return value, so callers must check it.
 */
public interface Encoder<T> {
    /**
     * Writes the given data to the given file and returns true if the write completed
     * successfully.
     *
     * @param data The data to write.
     * @param file The File to write the data to.
     * @param options The options for the write.
     */
    boolean encode(@NonNull T data, @NonNull File file, @NonNull Options options);
}
