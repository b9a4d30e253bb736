package cache.key;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.Resource;

/**
 * Encodes a decoded Resource. The encode strategy may depend on the options.
 */
public interface ResourceEncoder<T> extends Encoder<Resource<T>> {
    /** Returns the {@link EncodeStrategy} for the given options. */
    @NonNull
    EncodeStrategy getEncodeStrategy(@NonNull Options options);
}
