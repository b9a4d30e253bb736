package event.transport;

/**
 * Creates senders. The transformer turns each payload into the byte array that the sender
 * transmits.
 */
public interface TransportFactory {

    /**
     * Returns a {@link EventSender} by the specified params.
     * @param name The marker for a dedicated sender name.
     * @param type The type of payload.
     * @param encoding The encoding definition of data.
     * @param transformer the transform function to serialize any payload type into byte array.
     * @param <T> The type of payload.
     * @return {@link EventSender}
     */
    <T> EventSender<T> getSender(String name, Class<T> type, Encoding encoding,
                                 Transformer<T, byte[]> transformer);

}
