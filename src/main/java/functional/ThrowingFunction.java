package functional;

/**
 * A function that may throw an exception during execution
 *
 * @param <TInput> The type of the input to the function
 * @param <TResult> The type of the result from the function
 * @param <TException> The type that this function throws during execution
 */
public interface ThrowingFunction<TInput, TResult, TException extends Throwable> {
  /**
   * TException propagates out of Iterations.applyRepeatedly unwrapped.
   */
  TResult apply(TInput input) throws TException;

}
