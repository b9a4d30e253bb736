package com.qualevik.fido.client.sdk.tlv;

import java.io.ByteArrayInputStream;

/** Reads TLV data from a byte array. */
public class ByteReader extends ByteArrayInputStream {

    public ByteReader(byte[] data) {
        super(data == null ? new byte[0] : data);
    }

    /** Reads exactly length bytes. */
    public byte[] readBytes(int length) {
        if (length < 0 || length > available()) {
            throw new IllegalArgumentException("Cannot read " + length + " bytes, " + available() + " available");
        }
        byte[] out = new byte[length];
        read(out, 0, length);
        return out;
    }

    /** Reads the rest of the data. */
    public byte[] readAll() {
        return readBytes(available());
    }
}
