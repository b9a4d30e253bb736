/*
 * One decoded TLV record; toString prints the id, the name from TlvTag.tagName and, when tagValue
 * is non-null, the value as URL-safe unpadded Base64, so bytes 01 02 print as AQI.
 */
package com.qualevik.fido.client.sdk.tlv;

import org.apache.commons.codec.binary.Base64;

public class TlvValue {
    public int tagId;
    public int tagLength;
    public byte[] tagValue;

    public String toString() {
        String result = "Tag id:" + this.tagId;
        result += " Tag name: " + TlvTag.tagName(this.tagId);
        if (tagValue != null) {
            result += " Tag value:" + Base64.encodeBase64URLSafeString(this.tagValue);
        }
        return result;
    }
}
