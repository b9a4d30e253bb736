package glide.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

/**
 * Glide module base that, besides registering components, can also set options on the {@link GlideBuilder}.
 */
public abstract class AbstractGlideModule extends RegistryModule {
  /**
   * Sets options on the given builder; does nothing by default.
   *
   * @param context The context passed in by the caller.
   * @param builder An object for setting various Glide properties.
   */
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    // Default empty method.
  }

  /**
   * Returns {@code true} by default.
   */
  public boolean isEnabled() {
    // Subclasses override this to return false to opt out. applyOptions and registerComponents do
    // nothing unless overridden.
    return true;
  }
}
