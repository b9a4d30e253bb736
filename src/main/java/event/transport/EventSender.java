package event.transport;

/**
 * Sends {@link Event}s carrying a payload of type {@code T}.
 *
 * @param <T> the type of payload.
 */
public interface EventSender<T> {

    /**
     * Hands one event to the transport. Its payload has the sender's type T.
     */
    void send(Event<T> event);

}
