/*
 * Turns a byte stream of UAF TLV records into one flat TlvMessage. Each record's id and length
 * come from TlvEncoder.readInt, and the length is checked against the bytes left. Assertion,
 * signed-data, registration-assertion and KRD containers are added, then their values are parsed
 * recursively into the same list, so children follow their parent. The registration flag picks the
 * fixed sizes for assertion-info and counter values; once a registration assertion is seen it
 * stays true for the rest of that loop. Each reader, nested ones included, is closed when its loop
 * ends.
 */
package com.qualevik.fido.client.sdk.tlv;

import java.io.IOException;

import com.qualevik.fido.client.sdk.tlv.ByteReader;
import com.qualevik.fido.client.sdk.tlv.TlvMessage;

public class TlvParser {

    /**
     * Reads exactly tagLength bytes before adding the record; the length check in parse keeps that
     * within the bytes still available.
     */
    private void readValue(ByteReader r, TlvMessage m, TlvValue tv) {
        tv.tagValue = r.readBytes(tv.tagLength);
        m.add(tv);
    }

    /**
     * Parses the container's value with a fresh reader and appends the children after the
     * container; the nested parse closes that reader.
     */
    private void appendParsed(boolean registration, TlvMessage m, TlvValue tv) throws IOException {
        m.addAll(parse(new ByteReader(tv.tagValue), registration));
    }

    public TlvMessage parse(ByteReader r, boolean registration) throws IOException {
        TlvMessage m = new TlvMessage();
        try {
            while (r.available() > 0) {
                TlvValue tv = new TlvValue();
                tv.tagId = TlvEncoder.readInt(r);
                tv.tagLength = TlvEncoder.readInt(r);
                // Rejects negative lengths and lengths beyond the remaining input, so a length of
                // 10 with 6 bytes left throws IOException before any value is read.
                if (tv.tagLength < 0 || tv.tagLength > r.available()) {
                    throw new IOException("Invalid TLV length " + tv.tagLength + " for tag " + tv.tagId);
                }
                if (tv.tagId == TlvTag.TAG_UAFV1_AUTH_ASSERTION.id) {
                    readValue(r, m, tv);
                    appendParsed(registration, m, tv);
                } else if (tv.tagId == TlvTag.TAG_UAFV1_SIGNED_DATA.id) {
                    readValue(r, m, tv);
                    appendParsed(registration, m, tv);
                } else if (tv.tagId == TlvTag.TAG_UAFV1_REG_ASSERTION.id) {
                    // Sets the flag for the remaining sibling records too, not only for this
                    // container's children.
                    registration = true;
                    readValue(r, m, tv);
                    appendParsed(true, m, tv);
                } else if (tv.tagId == TlvTag.TAG_UAFV1_KRD.id) {
                    m.add(tv);
                    readValue(r, m, tv);
                    appendParsed(registration, m, tv);
                } else if (tv.tagId == TlvTag.TAG_AAID.id) {
                    readValue(r, m, tv);
                } else if (tv.tagId == TlvTag.TAG_ASSERTION_INFO.id) {
                    // Ignores tagLength and takes 7 bytes when registering, 5 otherwise.
                    if (registration) {
                        tv.tagValue = r.readBytes(7);
                    } else {
                        tv.tagValue = r.readBytes(5);
                    }
                    m.add(tv);
                } else if (tv.tagId == TlvTag.TAG_AUTHENTICATOR_NONCE.id) {
                    readValue(r, m, tv);
                } else if (tv.tagId == TlvTag.TAG_FINAL_CHALLENGE_HASH.id) {
                    readValue(r, m, tv);
                } else if (tv.tagId == TlvTag.TAG_TRANSACTION_CONTENT_HASH.id) {
                    // A zero length is added with a null tagValue rather than an empty array.
                    if (tv.tagLength > 0) {
                        readValue(r, m, tv);
                    } else {
                        m.add(tv);
                    }
                } else if (tv.tagId == TlvTag.TAG_KEYID.id) {
                    readValue(r, m, tv);
                } else if (tv.tagId == TlvTag.TAG_COUNTERS.id) {
                    // Counter size also follows the flag, 8 bytes for registration and 4
                    // otherwise, whatever tagLength says.
                    if (registration) {
                        tv.tagValue = r.readBytes(8);
                    } else {
                        tv.tagValue = r.readBytes(4);
                    }
                    m.add(tv);
                } else if (tv.tagId == TlvTag.TAG_KEYID.id) {
                    readValue(r, m, tv);
                } else if (tv.tagId == TlvTag.TAG_PUB_KEY.id) {
                    readValue(r, m, tv);
                } else if (tv.tagId == TlvTag.TAG_ATTESTATION_BASIC_FULL.id) {
                    // No bytes are consumed, so the next iterations parse this tag's contents as
                    // sibling records in the same list.
                    m.add(tv);
                } else if (tv.tagId == TlvTag.TAG_SIGNATURE.id) {
                    readValue(r, m, tv);
                } else if (tv.tagId == TlvTag.TAG_ATTESTATION_CERT.id) {
                    readValue(r, m, tv);
                } else if (tv.tagId == TlvTag.TAG_ATTESTATION_BASIC_SURROGATE.id) {
                    m.add(tv);
                } else {
                    // Unknown tags take the rest of the input
                    tv.tagValue = r.readAll();
                    m.add(tv);
                }
            }
        } finally {
            // Runs even when reading throws, so the reader is closed on both success and error.
            r.close();
        }
        return m;
    }
}
