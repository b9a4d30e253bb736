/*
 * A single-method function that turns one type into another.
 */
package event.transport;

@SuppressWarnings("unused") public interface Transformer<T, U> {
    U apply(T input);
}
