package com.qualevik.fido.client.sdk.tlv;

import java.io.IOException;

/** Little-endian encoding of UAF TLV numbers. */
public final class TlvEncoder {

    private TlvEncoder() {
    }

    /** UINT16 little-endian (tags, lengths, algorithm ids). */
    public static byte[] encode(int value) {
        return encodeUInt16(value);
    }

    public static byte[] encodeUInt16(int value) {
        return new byte[] {(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF)};
    }

    public static byte[] encodeUInt32(long value) {
        return new byte[] {(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF),
                (byte) ((value >> 16) & 0xFF), (byte) ((value >> 24) & 0xFF)};
    }

    /** 32-bit little-endian (counters). */
    public static byte[] encodeInt(int value) {
        return encodeUInt32(value);
    }

    /** Reads a UINT16 little-endian. */
    public static int readInt(ByteReader reader) throws IOException {
        int lo = reader.read();
        int hi = reader.read();
        if (lo < 0 || hi < 0) {
            throw new IOException("Unexpected end of TLV data");
        }
        return lo | (hi << 8);
    }
}
