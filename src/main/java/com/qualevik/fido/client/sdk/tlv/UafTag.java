package com.qualevik.fido.client.sdk.tlv;

/** Attestation tags as ASM attestation types. */
public final class UafTag {
    public static final TlvTag TAG_ATTESTATION_BASIC_FULL = TlvTag.TAG_ATTESTATION_BASIC_FULL;
    public static final TlvTag TAG_ATTESTATION_BASIC_SURROGATE = TlvTag.TAG_ATTESTATION_BASIC_SURROGATE;
    public static final TlvTag TAG_ATTESTATION_ECDAA = TlvTag.TAG_ATTESTATION_ECDAA;

    private UafTag() {
    }
}
