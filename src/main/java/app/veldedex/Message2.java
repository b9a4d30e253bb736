package app.veldedex;

/**
 * An encoded message produced by a {@link MessageCodec}.
 */
public interface Message2 {

    byte[] getPayload();
}
