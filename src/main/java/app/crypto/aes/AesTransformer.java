package app.crypto.aes;

import android.content.Context;

import app.crypto.CipherKeyManager;
import app.crypto.StreamCipher;

import com.qualevik.sdk.crypto.Transformer;

/**
 * Decrypts data written by the AES cipher of the SDK with the current cipher key.
 */
public class AesTransformer implements Transformer {

    private final Context context;
    private final CipherKeyManager keyManager = new CipherKeyManager();
    private final StreamCipher cipher = new StreamCipher();

    public AesTransformer(Context context) {
        this.context = context;
    }

    @Override
    public byte[] transform(byte[] data) throws Exception {
        return cipher.decrypt(data, keyManager.obtainKey(context));
    }
}
