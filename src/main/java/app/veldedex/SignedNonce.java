/*
 * Extends the sequenced nonce with a public key fixed at construction and a signature that stays
 * null until setSignature is called.
 */
package app.veldedex;

import androidx.annotation.NonNull;

import java.security.PublicKey;

public class SignedNonce extends SequencedNonce {

    private byte[] signature;
    private PublicKey publicKey;

    public byte[] getSignature() {
        return signature;
    }
    public PublicKey getPublicKey() {
        return publicKey;
    }
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public SignedNonce(int sequence, @NonNull byte[] nonce, @NonNull PublicKey publicKey) {
        super(sequence, nonce);

        this.publicKey = publicKey;
    }

    /**
     * This constructor bypasses nonce validation and leaves the nonce null and the sequence 0.
     */
    public SignedNonce(@NonNull PublicKey publicKey) {
        this.publicKey = publicKey;
    }

}
