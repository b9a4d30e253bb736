package functional;

public final class Iterations {

  /**
   * Apply the {@code functionToIterate} repeatedly, a maximum of {@code iterations} times,
   * starting with the {@code initialInput}, and use the {@code combiner} to build the input
   * for the next application. If the {@code iterations} is less than one, then the
   * {@code functionToIterate} will be applied to the {@code initialInput} only once.
   *
   * @param iterations A maximum upper bound on the number of iterations
   * @param initialInput The input to start the first iteration with
   * @param functionToIterate The function to apply repeatedly
   * @param combiner The combiner to combine the input and the result of applying the
   * {@code functionToIterate} into the input for the next call to the
   * {@code functionToIterate}, if any. If the result of the {@code combiner}
   * is null, then the iterations will terminate.
   * @return The result of the last application of the {@code functionToIterate}
   *
   * @param <TInput> The type of objects provided as input to the function
   * @param <TResult> The type of objects returned as a result of the function execution
   * @param <TException> The type of exception that the function may throw during execution
   * @throws TException if the {@code functionToIterate} throws an exception
   */
  public static <TInput, TResult, TException extends Throwable> TResult applyRepeatedly(
      int iterations,
      final TInput initialInput,
      ThrowingFunction<TInput, TResult, TException> functionToIterate,
      Combiner<TInput, TResult> combiner) throws TException {

    // A zero or negative count still applies the function once, and the combiner is never called
    // on this path.
    if (iterations < 1) {
      // apply only once with the original input
      return functionToIterate.apply(initialInput);
    }

    // apply the function once (at least) and then further until iterations is reached
    TInput input = initialInput;
    TResult result;
    // For example, iterations = 3 counts 3→2→1→0, giving at most three applications. A null from
    // the combiner ends the loop before the counter is decremented.
    do {
      result = functionToIterate.apply(input);
      // The combiner also runs after the final application, and the input it builds there goes
      // unused.
      input = combiner.combine(input, result);
    } while (input != null && --iterations >= 1);

    return result;
  }

  /**
   * Holds static helpers only and cannot be instantiated.
   */
  private Iterations(){}
}
