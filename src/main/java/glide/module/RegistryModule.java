package glide.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/** Base class for a module that adds components to Glide's {@link Registry}. */
public abstract class RegistryModule {

  /**
   * Registers components with the given {@link Registry}; does nothing by default.
   *
   * @param context  The context passed in by the caller.
   * @param glide    The {@link Glide} object.
   * @param registry The {@link Registry} object to be used to access or modify Glide's internal parts.
   */
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    // Default empty method.
  }
}
