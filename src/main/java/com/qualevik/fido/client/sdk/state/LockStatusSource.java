package com.qualevik.fido.client.sdk.state;

import com.qualevik.fido.client.sdk.core.IFidoSdk;

/**
 * Interface for the lock status source.
 */
public interface LockStatusSource {

    /**
     * Saves a key.
     * @param facetId   the app owning the key.
     * @param keyId     the key ID.
     * @param username  the username.
     */
    public void saveKey(String facetId, String keyId, String username);

    /**
     * Gets the current lock status given key ID.
     * @param keyId     the key ID.
     * @return          the lock status.
     */
    public IFidoSdk.LockStatus getLockStatus(String keyId);

}
