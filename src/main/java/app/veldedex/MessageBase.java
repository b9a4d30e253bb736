/*
 * Base Message2 that holds a payload array. Its package-private constructor restricts subclasses
 * to this package.
 */
package app.veldedex;

import androidx.annotation.NonNull;

public abstract class MessageBase implements Message2 {

    private byte[] payload;
    public byte[] getPayload() { return payload; }

    MessageBase(@NonNull byte[] payload) {
        this.payload = payload;
    }
}
