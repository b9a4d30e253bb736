/*
 * Takes a nonce source through configure and turns plaintext into a Message2.
 */
package app.veldedex;

import androidx.annotation.NonNull;

public interface MessageCodec {
    void configure(@NonNull NonceSource n);
    Message2 encode(@NonNull byte[] plaintext);
}
