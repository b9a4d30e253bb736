package app.keystore;

import java.util.ArrayList;
import java.util.List;

/**
 * Store of the registered UAF keys (implemented by {@link SqliteKeyStore}).
 * Some SDK code reaches the store's queries under other names (default methods below).
 */
public interface AuthenticatorRegistry {

    KeyRecord[] findByAppId(String appId);

    KeyRecord[] getAll();

    KeyRecord[] findByAaidAppIdUsername(String aaid, String appId, String username);

    KeyRecord[] findByAaidAppId(String aaid, String appId);

    KeyRecord[] findByAppIdUsername(String appId, String username);

    KeyRecord findByAaidKeyId(String aaid, String keyId);

    boolean insert(KeyRecord record);

    boolean update(KeyRecord record);

    void deleteByAaidKeyId(String aaid, String keyId);

    void clear();

    /**
     * Convert stored data written by older SDK versions.
     *
     * @return true if data was migrated.
     */
    boolean migrate();

    // Names the SDK's deregistration and state code use for the same queries

    default KeyRecord[] getAllKeys() {
        return getAll();
    }

    default void clearAll() {
        clear();
    }

    default KeyRecord[] getKeyRecords(String appId) {
        return findByAppId(appId);
    }

    default KeyRecord[] getKeysForFacet(String facetId) {
        return findByAppId(facetId);
    }

    default KeyRecord[] getKeyRecords(String aaid, String appId) {
        return findByAaidAppId(aaid, appId);
    }

    /**
     * @return the keys of the facet with the given key ID (one per authenticator at most).
     */
    default KeyRecord[] getKeysForKeyId(String facetId, String keyId) {
        List<KeyRecord> result = new ArrayList<>();
        for (KeyRecord record : findByAppId(facetId)) {
            if (record.getKeyId() != null && record.getKeyId().equals(keyId)) {
                result.add(record);
            }
        }
        return result.toArray(new KeyRecord[0]);
    }

    default KeyRecord[] findKeyRecords(String keyId, String facetId) {
        return getKeysForKeyId(facetId, keyId);
    }
}
