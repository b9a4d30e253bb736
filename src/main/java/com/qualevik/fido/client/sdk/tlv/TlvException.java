/*
 * Checked exception that carries just a message string.
 */
package com.qualevik.fido.client.sdk.tlv;

public class TlvException extends Exception {
    private static final long serialVersionUID = 1;

    public TlvException(String message) {
        super(message);
    }
}
