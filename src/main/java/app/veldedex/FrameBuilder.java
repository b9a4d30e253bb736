/*
 * Lays out a sequenced nonce and an encrypted payload as one byte frame: a nonce-length byte, the
 * nonce bytes, a sequence byte, then the payload.
 */
package app.veldedex;

import androidx.annotation.NonNull;

public class FrameBuilder {

    private byte[] payload;
    private SequencedNonce nonce;

    public FrameBuilder(@NonNull byte[] encryptedOutputBytes, @NonNull SequencedNonce sn) {
        payload = encryptedOutputBytes;
        nonce = sn;
    }

    public byte[] buildFrame() {
        //FRAMING
        byte[] frame = new byte[1 + nonce.getNonce().length + 1 + payload.length];
        // The length fits in one byte because the validating SequencedNonce constructor caps nonce
        // length at 255.
        byte nonceLen = (byte) (nonce.getNonce().length & 0xff);
        frame[0] = nonceLen;
        int writePosition = 1;

        System.arraycopy(nonce.getNonce(), 0, frame, writePosition, nonce.getNonce().length);
        writePosition += nonce.getNonce().length;

        // The sequence likewise fits one byte, since that constructor limits it to 0–255.
        frame[writePosition] = (byte) (nonce.getSequence() & 0xff);
        writePosition++;

        System.arraycopy(payload, 0, frame, writePosition, payload.length);
        //END FRAMING

        return frame;
    }

}
