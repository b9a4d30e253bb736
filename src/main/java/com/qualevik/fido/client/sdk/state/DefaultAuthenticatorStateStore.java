package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.keystore.KeyRecord;
import app.discovery.AuthenticatorRegistry;
import app.sdk.SdkState;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.UIHelper;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecurityFactory;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;
import logging.Logger2;
import util.PasscodeCounterStore;

/**
 * Enables the state of authenticators on the device to be retrieved.
 */
public class DefaultAuthenticatorStateStore implements AuthenticatorStateStore {

    private static byte[] testData = {0,1,2,3,4,5,6,7};

    /**
     * Converts the key record to a public key record, adding a validity flag to the key record.
     * @param key   key record to convert.
     * @return the public key record.
     */
    private AuthenticatorKeyRecord toKeyRecord(KeyRecord key) {
        return new AuthenticatorKeyRecord(key.getAaid(), key.getKeyId(), isKeyValid(key));
    }

    private String findFingerprintAlias(SecureKeyStore keystore) throws Exception {
        Logger2.info("Get fingerprint auth key alias");
        String result;
        String defaultKey;
        try {
            String fpKey = PasscodeCounterStore.getString(SdkState.getInstance().getContext(), "AuthKeyAlias");
            if (fpKey != null) {
                Logger2.info("AKA: " + fpKey);
                defaultKey = fpKey;
                if (keystore.hasKey(defaultKey)) {
                    // 2.4.1 mode
                    Logger2.info(defaultKey + " returned. 2.4.1 mode");
                    result = defaultKey;
                    defaultKey = null;
                } else {
                    Logger2.info(defaultKey + " not found. 2.2 mode");
                    defaultKey = "daon.fingerprint";
                }
            } else {
                Logger2.info("No AKA");
                defaultKey = null;
                boolean hasKey = false;
                try {
                    defaultKey = "daon.fingerprint";
                    hasKey = keystore.hasKey(defaultKey);
                } catch (Exception e) {
                    // Treated as key not present.
                }
                if (hasKey) {
                    Logger2.info("No AKV. " + defaultKey + " found and returned. 2.2 mode");
                    result = defaultKey;
                    defaultKey = null;
                } else {
                    int akv = PasscodeCounterStore.getInt(SdkState.getInstance().getContext(), "AuthKeyVersion");
                    if (akv == 0) {
                        // 2.3 mode
                        Logger2.info("No AKV. 2.3 mode");
                        defaultKey = "daon.fingerprint2";
                    } else {
                        Logger2.info("AKV. 2.4.0 mode" + akv);
                        defaultKey = "daon.fingerprint" + akv;
                    }
                }
            }
            if (defaultKey != null) {
                boolean hasKey = keystore.hasKey(defaultKey);
                if (hasKey) {
                    Logger2.info(defaultKey + " returned.");
                    result = defaultKey;
                } else {
                    Logger2.info(defaultKey + " not found. Return null");
                    result = null;
                }
            } else {
                result = null;
            }

        } catch (Exception e) {
            Logger2.info("Exception while trying to find key. " + e.getMessage());
            throw e;
        }
        return result;
    }

    /**
     * Determine whether signing is possible with the given key.
     * @param keyStore  key store where the key is located.
     * @param keyName   the name of the key.
     * @return <code>true</code> if signing was successful.
     */
    private boolean canEncrypt(SecureKeyStore keyStore, String keyName) {
        byte[] result;
        try {
            result = keyStore.sign2(keyName, testData);
        } catch(Exception e) {
            result = null;
        }
        return result != null;
    }

    /**
     * Determines whether the given key can still sign (a new enrolment has not invalidated it); the key is kept.
     * @param keyStore  key store where the key is located.
     * @param keyName   the name of the key to check.
     * @return  <code>true</code> if a signature can be started with the key.
     */
    private boolean canSign(SecureKeyStore keyStore, String keyName) {
        boolean result;
        try {
            keyStore.getSignature(keyName);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Determines whether the key is valid for use.
     *
     * @param key   the key to check.
     * @return  <code>true</code> if key can be used for signing, otherwise <code>false</code>.
     */
    private boolean isKeyValid(KeyRecord key) {
        boolean result;
        try {
            SecureKeyStore keyStore = openKeyStore(key.getKeyStoreType());
            // Test key by issuing a signing operation.
            result = canEncrypt(keyStore, UafMessageUtils.uafDecodeKeyId(key.getKeyId()));
            if (result) {

                Authenticator.Factor factor = UIHelper.getFactor(AuthenticatorRegistry.getInstance().getAuthenticator(key.getAaid()));
                if (factor == Authenticator.Factor.FINGERPRINT) {
                    String keyName = findFingerprintAlias(keyStore);
                    if (keyName != null) {
                        result = canSign(keyStore, keyName);
                    }
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Opens the key store identified by the key store name.
     *
     * @param keyStoreName  name of the key store.
     * @return <code>SecureKeyStore</code>
     * @throws SecurityFactoryException
     */
    private SecureKeyStore openKeyStore(String keyStoreName) throws SecurityFactoryException {
        String keyStoreOrder = keyStoreName == null ? "Software" : keyStoreName;
        Bundle keyProperties = new Bundle();
        keyProperties.putString("key.property.algorithm", "EC");
        keyProperties.putString("keyStoreOrder", keyStoreOrder);
        keyProperties.putBoolean("useSpecifiedKeyStore", true);
        return SecurityFactory.createKeyStore(SdkState.getInstance().getContext(), keyProperties);
    }

    /**
     * Determine whether keys exist for the given facet and whether they are valid or not.
     * @param facetId   facet ID to search
     * @return <code>true</code> if no keys exist, or at least one key is valid.
     */
    @Override
    public boolean isAvailable(String facetId) {
        if (facetId == null || facetId.length() == 0) {
            facetId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
        }
        KeyRecord[] keys = SdkState.getInstance().getStore().findByAppId(facetId);
        boolean isAvailable;
        if (keys.length == 0) {
            isAvailable = true;
        } else {
            isAvailable = false;
            for (KeyRecord k : keys) {
                if (isKeyValid(k)) {
                    isAvailable = true;
                    break;
                }
            }
        }
        return isAvailable;
    }

    /**
     * Get the key records for the specified facet.
     * @param facetId   facet to search.
     * @return A list of key records.
     */
    @Override
    public KeyRecordList getKeys(String facetId) {
        if (facetId == null || facetId.length() == 0) {
            facetId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
        }
        app.keystore.AuthenticatorRegistry registry = SdkState.getInstance().getStore();
        KeyRecordList keys = new KeyRecordList();
        for (KeyRecord key : registry.getKeyRecords(facetId)) {
            keys.add(toKeyRecord(key));
        }
        return keys;
    }

    /**
     * Get the key records for the specified facet ID and key ID
     * @param facetId   facet to search.
     * @param keyId     the key ID to match.
     * @return A list of key records.
     */
    @Override
    public KeyRecordList getKeysForKeyId(String facetId, @NonNull String keyId) {
        if (facetId == null || facetId.length() == 0) {
            facetId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
        }
        app.keystore.AuthenticatorRegistry registry = SdkState.getInstance().getStore();
        KeyRecordList keys = new KeyRecordList();
        for (KeyRecord key : registry.getKeysForKeyId(facetId, keyId)) {
            keys.add(toKeyRecord(key));
        }
        return keys;
    }

    /**
     * Determine whether keys exist for the given facet and key ID, and whether they are valid or not.
     * @param keyId     the key ID to match.
     * @param facetId   facet ID to search
     * @return <code>true</code> if no keys match the key ID or at least one key is valid.
     */
    @Override
    public boolean isAvailableForKeyId(String facetId, String keyId) {
        if (facetId == null || facetId.length() == 0) {
            facetId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
        }
        KeyRecord[] keys = SdkState.getInstance().getStore().findKeyRecords(keyId, facetId);
        boolean isAvailable;
        if (keys.length == 0) {
            isAvailable = true;
        } else {
            isAvailable = false;
            for (KeyRecord k : keys) {
                if (isKeyValid(k)) {
                    isAvailable = true;
                    break;
                }
            }
        }
        return isAvailable;
    }
}
