/*
 * Maps an algorithm ID to a MessageCodec. Only "CDEM1" is recognised and yields a new
 * EnvelopeEncryptor on each call. Any other ID throws NoSuchAlgorithmException.
 */
package app.veldedex;

import app.security.envelope.EnvelopeEncryptor;

import java.security.NoSuchAlgorithmException;

public class CodecProvider {
    public static MessageCodec forAlgorithm(String algorithm) throws NoSuchAlgorithmException {
        switch (algorithm) {
            case "CDEM1":
                return new EnvelopeEncryptor();
            default:
                throw new NoSuchAlgorithmException("Unrecognized algorithm ID: " + algorithm);
        }
    }
}
