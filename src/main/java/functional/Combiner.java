package functional;

import androidx.annotation.Nullable;

/**
 * Returning null stops Iterations.applyRepeatedly early; the last function result is still
 * returned.
 */
public interface Combiner<TInput, TResult> {

  /**
   * Combine the input to the function iteration and the result from
   * iterating the function into the next function input. If the combined
   * result is null, it indicates that the iteration process should be
   * terminated.
   *
   * @param input The input into the function iteration
   * @param result The result from iterating the function
   * @return The new input for next iteration, or null to terminate iterations
   */
  @Nullable
  TInput combine(final TInput input, final TResult result);

}
