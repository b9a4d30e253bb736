/*
 * Keeps per-key lockout and PIN-change state in a SecureStorage, each value stored as a string
 * under the key name plus a fixed suffix. A failed attempt goes through getLock, which raises the
 * attempt count in -a001 and stamps the time in -a007. getLockInfo, getLastUsed and getRetryCount
 * then derive the lock from that count, the limit in -a008 (default 3), the base timeout in -a009
 * (default 30000 ms) and the step in -a00a (default 15000 ms). checkKey and deleteKey clear the
 * count and the stamp together, so -a007 exists whenever -a001 does.
 */
package lorlano;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.crypto.SecureStorage;

import app.security.DaonAuthenticator;

public class AuthenticatorLockStore implements DaonAuthenticator {

    private SecureStorage store;

    public AuthenticatorLockStore(SecureStorage storage) {
        this.store = storage;
    }

    /**
     * A missing counter starts at 1. A stored value that is not an integer makes Integer.valueOf
     * throw NumberFormatException, which propagates to the caller.
     */
    private void incrementCounter(String keyName) throws Exception {
        String value = readValue(keyName);
        if (value != null) {
            writeValue(keyName, String.valueOf(Integer.valueOf(value).intValue() + 1));
            return;
        }
        writeValue(keyName, "1");
    }

    /**
     * The lock window grows linearly as base timeout plus (attempts - 1) steps. With the defaults
     * and 2 attempts the window is 30000 + 15000 = 45000 ms, so 40000 ms after the stamp the lock
     * is active and at 45000 ms it is not. Requires -a007 to be present.
     */
    private boolean isLockActive(String keyName, int attempts) throws Exception {
        String str = readValue(keyName + "-a009", "30000");
        String str2 = readValue(keyName + "-a00a", "15000");
        int i = Integer.valueOf(str).intValue();
        int i2 = Integer.valueOf(str2).intValue();
        long longValue = Long.valueOf(readValue(keyName + "-a007")).longValue();
        if (((long) (i + ((attempts - 1) * i2))) > System.currentTimeMillis() - longValue) {
            return true;
        }
        return false;
    }

    private void recordTimestamp(String keyName) throws Exception {
        writeValue(keyName, String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public int getFailedAttempts(String keyName) throws Exception {
        String value = readValue(keyName + "-a00b");
        if (value != null) {
            return Integer.valueOf(value).intValue();
        }
        return 30000;
    }

    /**
     * Returns -1 once the count exceeds the limit and 0 when no failure is recorded. Otherwise it
     * returns the epoch millisecond at which the temporary lock ends: a stamp T with 3 attempts
     * and the defaults gives T + 60000.
     */
    @Override
    public long getLastUsed(String keyName) throws Exception {
        String failedAttemptsStr = readValue(keyName + "-a001");
        String str3 = readValue(keyName + "-a008", "3");
        if (failedAttemptsStr != null) {
            int attemptCount = Integer.valueOf(failedAttemptsStr).intValue();
            if (attemptCount > Integer.valueOf(str3).intValue()) {
                return -1L;
            }
            String timeoutMs = readValue(keyName + "-a009", "30000");
            String intervalMs = readValue(keyName + "-a00a", "15000");
            int i = Integer.valueOf(timeoutMs).intValue();
            int i2 = Integer.valueOf(intervalMs).intValue();
            return ((long) (i + ((attemptCount - 1) * i2))) + Long.valueOf(readValue(keyName + "-a007")).longValue();
        }
        return 0L;
    }

    @Override
    public String readValue(String keyName) throws Exception {
        if (this.store.exists(keyName)) {
            return new String(this.store.read(keyName));
        }
        return null;
    }

    @Override
    public boolean removeValue(String keyName) throws Exception {
        return this.store.remove(keyName);
    }

    @Override
    public boolean hasValue(String keyName) throws Exception {
        return this.store.exists(keyName);
    }

    @Override
    public String readValue(String keyName, String defaultValue) throws Exception {
        String value = readValue(keyName);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    /**
     * The count and stamp are written before the state is read, so the returned lock already
     * includes this failure. With the default limit of 3, the fourth call returns PERMANENT.
     */
    @Override
    public Authenticator.Lock getLock(String keyName) throws Exception {
        incrementCounter(keyName + "-a001");
        recordTimestamp(keyName + "-a007");
        return getLockInfo(keyName);
    }

    @Override
    public String getType() {
        return this.store.getType();
    }

    /**
     * Refuses a value equal to the one in -a005 and returns false without counting. Otherwise it
     * counts the change in -a004 and stores the new value. newPin must not be null.
     */
    @Override
    public boolean verifyData(String keyName, String newPin) throws Exception {
        String oldPin = readValue(keyName + "-a005");
        if (oldPin != null && newPin.equals(oldPin)) {
            return false;
        }
        incrementCounter(keyName + "-a004");
        writeValue(keyName + "-a005", newPin);
        return true;
    }

    @Override
    public void writeValue(String keyName, String value) throws Exception {
        this.store.write(keyName, value.getBytes());
    }

    /**
     * Gives the same window as isLockActive in whole seconds, truncated by integer division: 3
     * attempts with the defaults give (30000 + 2 * 15000) / 1000 = 60.
     */
    @Override
    public int getRetryCount(String keyName) throws Exception {
        String attempts = readValue(keyName + "-a001");
        String timeout = readValue(keyName + "-a009", "30000");
        String interval = readValue(keyName + "-a00a", "15000");
        if (attempts != null) {
            return ((Integer.valueOf(timeout).intValue() + ((Integer.valueOf(attempts).intValue() - 1) * Integer.valueOf(interval).intValue())) / 1000);
        }
        return 0;
    }

    /**
     * Exceeding the limit is checked before the time window, so a permanent lock never expires by
     * time alone. Only removing -a001 lifts it.
     */
    @Override
    public Authenticator.Lock getLockInfo(String keyName) throws Exception {
        String attempts = readValue(keyName + "-a001");
        String maxRetries = readValue(keyName + "-a008", "3");
        if (attempts != null) {
            int attemptCount = Integer.valueOf(attempts).intValue();
            if (attemptCount > Integer.valueOf(maxRetries).intValue()) {
                return Authenticator.Lock.PERMANENT;
            }
            if (isLockActive(keyName, attemptCount)) {
                return Authenticator.Lock.TEMPORARY;
            }
            return Authenticator.Lock.UNLOCKED;
        }
        return Authenticator.Lock.UNLOCKED;
    }

    /**
     * A null value is ignored, which leaves any earlier value in place.
     */
    @Override
    public void setValue(String keyName, String value) throws Exception {
        if (value != null) {
            writeValue(keyName + "-a00b", value);
        }
    }

    @Override
    public void deleteKey(String keyName) throws Exception {
        removeValue(keyName + "-a001");
        removeValue(keyName + "-a007");
    }

    /**
     * Each null argument leaves the stored setting, or the default used by the readers, untouched,
     * so settings can be changed one at a time.
     */
    @Override
    public void registerKey(String keyName, String maxRetries, String timeout, String interval) throws Exception {
        if (maxRetries != null) {
            writeValue(keyName + "-a008", maxRetries);
        }
        if (timeout != null) {
            writeValue(keyName + "-a009", timeout);
        }
        if (interval != null) {
            writeValue(keyName + "-a00a", interval);
        }
    }

    /**
     * Works like verifyData on -a002 and -a003, but an accepted value also removes the attempt
     * count and stamp, which resets the lock to UNLOCKED.
     */
    @Override
    public boolean checkKey(String keyName, String newPin) throws Exception {
        String oldPin = readValue(keyName + "-a002");
        if (oldPin != null && newPin.equals(oldPin)) {
            return false;
        }
        incrementCounter(keyName + "-a003");
        writeValue(keyName + "-a002", newPin);
        removeValue(keyName + "-a001");
        removeValue(keyName + "-a007");
        return true;
    }

    /**
     * Any storage or parse failure is swallowed, so the caller gets no sign that the count was not
     * raised.
     */
    @Override
    public void setPrefix(String prefix) {
        try {
            incrementCounter(prefix + "-a004");
        } catch (Exception e) {
        }
    }
}
