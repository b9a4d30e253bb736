/*
 * Encrypts byte arrays for the Transformer interface with a key fetched from CipherKeyManager on
 * the first transform call and then kept for the life of the instance. A legacy key, when the
 * manager returns one, is preferred and goes to aesCipher. Otherwise a newly obtained key goes to
 * digestCipher, which the constructor sets to SHA-256.
 */
package app.crypto4;

import android.content.Context;

import app.crypto.CipherKeyManager;
import app.crypto.StreamCipher;

import com.qualevik.sdk.crypto.Transformer;

import javax.crypto.SecretKey;

public class SecretKeyCipher implements Transformer {
    private Context context;
    private CipherKeyManager keyStore;
    private StreamCipher aesCipher;
    private StreamCipher digestCipher;

    private SecretKey secretKey;
    private boolean keyFromStore;

    public SecretKeyCipher(Context context) {
        this.context = context;
        this.keyStore = new CipherKeyManager();
        this.aesCipher = new StreamCipher();
        this.digestCipher = new StreamCipher();
        this.digestCipher.setDigestAlgorithm("SHA-256");
    }

    /**
     * Does work only while secretKey is null, so keyFromStore, and with it the chosen cipher,
     * stays fixed once a key has been loaded.
     */
    private void loadKey() {
        if (null == this.secretKey) {
            SecretKey legacySecretKey = this.keyStore.getLegacyKey(this.context);
            if (null != legacySecretKey) {
                this.secretKey = legacySecretKey;
                this.keyFromStore = true;
            } else {
                this.secretKey = this.keyStore.obtainKey(this.context);
                this.keyFromStore = false;
            }
        }
    }

    @Override
    public byte[] transform(byte[] plaintext) throws Exception {
        loadKey();
        if (this.keyFromStore) {
            return this.aesCipher.encrypt(plaintext, this.secretKey);
        } else {
            return this.digestCipher.encrypt(plaintext, this.secretKey);
        }
    }
}
