package app.keystore;

import java.util.Date;

/**
 * A registered UAF key: row of the "keys" table.
 */
public class KeyRecord {

    private int id;
    private String appId;
    private String aaid;
    private String keyId;
    private String username;
    private Date created;
    private int unlockCounter;
    private int reenrolCounter;
    private String keyStoreType;
    private String fcParams;

    public KeyRecord() {
        this(-1);
    }

    public KeyRecord(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getUsername() {
        return username;
    }

    public String getUserName() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setTimestamp(Date timestamp) {
        this.created = timestamp;
    }

    public int getUnlockCounter() {
        return unlockCounter;
    }

    public void setUnlockCounter(String unlockCounter) {
        this.unlockCounter = parseCounter(unlockCounter);
    }

    public int getUnlockCount() {
        return unlockCounter;
    }

    public void setUnlockCount(int unlockCount) {
        this.unlockCounter = unlockCount;
    }

    public int getReenrolCounter() {
        return reenrolCounter;
    }

    public void setReenrolCounter(String reenrolCounter) {
        this.reenrolCounter = parseCounter(reenrolCounter);
    }

    public int getReenrolCount() {
        return reenrolCounter;
    }

    public void setReenrolCount(int reenrolCount) {
        this.reenrolCounter = reenrolCount;
    }

    public String getKeyStoreType() {
        return keyStoreType;
    }

    public void setKeyStoreType(String keyStoreType) {
        this.keyStoreType = keyStoreType;
    }

    /**
     * @return the protection of the key: the type of the key store holding it (see {@link #getKeyStoreType()}).
     */
    public String getProtection() {
        return keyStoreType;
    }

    public String getFcParams() {
        return fcParams;
    }

    public void setFcParams(String fcParams) {
        this.fcParams = fcParams;
    }

    private static int parseCounter(String value) {
        if (value == null || value.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(value.trim());
    }
}
