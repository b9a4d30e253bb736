package app.veldedex;

/**
 * Parameters (nonce and keys) that configure a {@link MessageCodec}.
 */
public interface NonceSource {
}
