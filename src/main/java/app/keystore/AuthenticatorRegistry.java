package app.keystore;

/**
 * Store of the registered UAF keys (implemented by {@link SqliteKeyStore}).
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
}
