package com.qualevik.fido.client.sdk.state;

/**
 * Stores key records.
 */
public interface KeyRecordWriter {

    /**
     * Stores a key record.
     * @param facetId    the facet ID that owns the key(s).
     * @param keyId      the key ID to save.
     * @param username   the username.
     */
    void storeKey(String facetId, String keyId, String username);

}
