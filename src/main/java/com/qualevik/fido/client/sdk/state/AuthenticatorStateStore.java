package com.qualevik.fido.client.sdk.state;

/**
 * Determines the current state of authenticators on the device.
 */
public interface AuthenticatorStateStore {

    /**
     *
     * @param facetId   Facet ID of the requesting app. <code>null</code> or empty to use the native app.
     * @return <code>true</code> if any of the keys held by the specified app are valid for use,
     * otherwise <code>false</code>.
     */
    boolean isAvailable(String facetId);

    /**
     *
     * @param facetId   Facet ID of the requesting app.
     * @param keyId     The Key ID to match.
     * @return <code>true</code> if a key matching the key ID held by the specified app is valid for use,
     * otherwise <code>false</code>.
     */
    boolean isAvailableForKeyId(String facetId, String keyId);

    /**
     * Return the key records for the specified facet ID.
     * @param facetId   the requesting facet.
     * @return An iterable of the key records belonging to this facet. The list may be empty.
     */
    KeyRecordList getKeys(String facetId);

    /**
     * @param facetId    Facet ID of the requesting app. <code>null</code> or empty to use the native app.
     * @param keyId      the key ID to match the key records to return.
     * @return             An iterable of the key records matching the facet ID. The list may be empty.
     */
    KeyRecordList getKeysForKeyId(String facetId, String keyId);
}
