package cache.key;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * An interface for uniquely identifying a cached resource.
 *
 *<p>Implementations must implement {@link #equals(Object)} and
 * {@link #hashCode()} to uniquely identify a given cache item.
 */
public interface Key2 {
  /**
   * The charset used to turn string keys into digest bytes, as Option does.
   */
  Charset CHARSET = Charset.forName("UTF-8");

  /**
   * Contributes this key's identifying bytes to the digest.
   */
  void updateDigest(@NonNull MessageDigest messageDigest);

  @Override
  boolean equals(Object o);

  @Override
  int hashCode();
}
