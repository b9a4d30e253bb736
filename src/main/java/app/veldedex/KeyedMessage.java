/*
 * Couples a message payload with a key and a tag array, each stored as passed and exposed through
 * getters.
 */
package app.veldedex;

import androidx.annotation.NonNull;

public class KeyedMessage extends MessageBase {

    private byte[] key;
    public byte[] getKey() { return key; }

    private byte[] tag;
    public byte[] getTag() { return tag; }

    public KeyedMessage(@NonNull byte[] payload, @NonNull byte[] key, @NonNull byte[] tag) {
        super(payload);
        this.key = key;
        this.tag = tag;
    }
}
