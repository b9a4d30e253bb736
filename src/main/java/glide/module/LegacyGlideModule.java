package glide.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

/**
 * Interface form of a Glide module.
 */
@Deprecated
public interface LegacyGlideModule {

  /**
   * Sets options on the given builder.
   *
   * @param context The context passed in by the caller.
   * @param builder An object for setting various Glide properties.
   */
  void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);

  /**
   * Registers components with the given {@link Registry}.
   */
  void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);
}
