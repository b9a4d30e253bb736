package confirmation;

import java.security.KeyPair;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * State of the current operation kept until the server's result is notified: the responses of the
 * external UAF clients that took part (client identifier -> response) and the key pair whose public
 * half is sent to the server to encrypt the confirmation OTP.
 */
public class ConfirmationStore {

    private static final ConfirmationStore INSTANCE = new ConfirmationStore();

    private final Map<String, String> clientResponses = new LinkedHashMap<>();
    private KeyPair keyPair;

    private ConfirmationStore() {
    }

    public static ConfirmationStore getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String clientId, String response) {
        clientResponses.put(clientId, response);
    }

    public synchronized void store(String clientId, String response) {
        put(clientId, response);
    }

    public synchronized Set<Map.Entry<String, String>> getClientEntries() {
        return new LinkedHashMap<>(clientResponses).entrySet();
    }

    /** Forgets the client responses of the previous operation. */
    public synchronized void clear() {
        clientResponses.clear();
    }

    public synchronized KeyPair getKeyPair() {
        return keyPair;
    }

    public synchronized void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    /** The key pair that decrypts the confirmation OTP sent by the server. */
    public synchronized KeyPair getConfirmationKeyPair() {
        return keyPair;
    }
}
