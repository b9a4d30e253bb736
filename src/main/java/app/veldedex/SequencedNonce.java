/*
 * Nonce bytes paired with a sequence number, validated so both fit the one-byte fields
 * FrameBuilder writes.
 */
package app.veldedex;

import androidx.annotation.NonNull;

public class SequencedNonce implements NonceSource {

    private byte[] nonce;
    private int sequence;

    /**
     * This constructor skips all validation, leaving nonce null and sequence 0.
     */
    public SequencedNonce() {}

    public byte[] getNonce() {
        return nonce;
    }
    public int getSequence() {
        return sequence;
    }

    public SequencedNonce(int sequence, @NonNull byte[] nonce) {
        if(sequence < 0 || sequence > 255)
            throw new IllegalArgumentException("Illegal sequence value. Valid range: 0-255. Supplied value: " +
                    sequence);

        // Nonces of fewer than 8 or more than 255 bytes are rejected. The accepted array is stored
        // by reference.
        if(nonce.length < 8 || nonce.length > 255)
            throw new IllegalArgumentException("Illegal nonce length. Valid range: 8-255. Length of " +
                    "supplied nonce: " + nonce.length);

        this.sequence = sequence;
        this.nonce = nonce;
    }
}
