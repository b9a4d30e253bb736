package callback;

/**
 * Delivers a picked value and its position.
 *
 * @param <R> the result type
 * @param <T> the value type
 */
public interface ResultCallback<R, T> {

    R onResult(T value, int position);
}
