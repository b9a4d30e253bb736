package com.qualevik.fido.client.sdk.tlv;

/** Encoding of a TLV tag or length (UINT16 little-endian). */
public final class TlvPrimitive {

    private TlvPrimitive() {
    }

    public static byte[] encode(int value) {
        return TlvEncoder.encodeUInt16(value);
    }
}
