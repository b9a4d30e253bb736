/*
 * Implements KeyProvider on top of the app.crypto helpers. isAvailable loads the legacy key into
 * encryptionKey, and process encrypts with that key, then passes the ciphertext through the
 * SHA-256 StreamCipher keyed by wrapKey. release removes the legacy key and marks the object
 * wiped.
 */
package app.crypto2;

import android.content.Context;

import com.qualevik.sdk.crypto.KeyProvider;

import javax.crypto.SecretKey;

public class KeyStoreCipher implements KeyProvider {

    private Context context;
    private SecretKey encryptionKey;
    private SecretKey wrapKey;
    private boolean wiped;
    private app.crypto.CipherKeyManager keyManager;
    private app.crypto.StreamCipher encryptor;
    private app.crypto.StreamCipher hasher;

    public KeyStoreCipher(Context context) {
        this.context = context;
        keyManager = new app.crypto.CipherKeyManager();
        encryptor = new app.crypto.StreamCipher();
        hasher = new app.crypto.StreamCipher();
        hasher.setDigestAlgorithm("SHA-256");
    }

    @Override
    public byte[] process(byte[] input) throws Exception {

        // isAvailable is consulted only while no key is cached. It loads the key as a side effect,
        // so null is returned when the key is missing or the object is wiped.
        if (encryptionKey == null) {
            if (!isAvailable()){
                return null;
            }
        }

        // wrapKey is fetched lazily on first use and reused after that.
        if (wrapKey == null) {
            wrapKey = keyManager.obtainKey(context);
        }

        byte[] encrypted = encryptor.encrypt(input, encryptionKey);
        return hasher.digest(encrypted, wrapKey);
    }

    @Override
    public boolean isAvailable() {

        // If wiped then never return true
        if (wiped) { return false; }

        encryptionKey = keyManager.getLegacyKey(context);
        return encryptionKey != null;
    }

    @Override
    public void release() {
        // Remove and wipe
        keyManager.removeLegacyKey(context);
        wiped = true;
    }
}
