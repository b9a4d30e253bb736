/*
 * Transforms a resource to a requested output width and height; as a Key2 it must supply equality,
 * hash and digest so results can be cached per transformation.
 */
package cache.key;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

public interface Transformation<T> extends Key2 {
    @NonNull
    Resource<T> transform(
            @NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight);
}
