package com.qualevik.fido.client.sdk.state;

/**
 * Provides information on an authenticator key record in the SDK local authenticator key store.
 */
public class AuthenticatorKeyRecord {

    /**
     * Authenticator ID.
     */
    private String aaid;

    /**
     * Base64 URLencoded key ID.
     */
    private String keyId;

    /**
     * <code>true</code> if key is valid for use, otherwise <code>false</code>.
     */
    private boolean valid;

    /**
     * Initialises a new instance of the <code>AuthenticatorKeyRecord</code> class.
     *
     * @param aaid  Authenticator ID.
     * @param keyId Base64 URLencoded key ID.
     * @param valid <code>true</code> if the key can be used for signing, otherwise
     *              <code>false</code>.
     */
    AuthenticatorKeyRecord(String aaid, String keyId, boolean valid) {
        // Package-private, so records are only created inside this package. The validity flag is
        // captured when the record is built and is not rechecked later.
        this.aaid = aaid;
        this.keyId = keyId;
        this.valid = valid;
    }

    /**
     * Returns string representation of the record.
     *
     * @return String.
     */
    @Override
    public String toString() {
        // Example: "AAID: a, Key ID: k, Valid: true". KeyRecordList.toString embeds this text.
        return "AAID: " + aaid + ", Key ID: " + keyId + ", Valid: " + valid;
    }
}
