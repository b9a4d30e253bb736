/*
 * Builds the KeyProvider for the configured cipher algorithm: "AES" maps to a KeyStoreCipher and
 * any other name throws RuntimeException. The crypto SDK must be initialized first, or the call
 * fails the same way.
 */
package app.crypto3;

import android.content.Context;

import com.qualevik.sdk.crypto.CryptoInitializer;
import com.qualevik.sdk.crypto.KeyProvider;

import app.crypto2.KeyStoreCipher;

public class AesKeyCipherFactory {

    public static KeyProvider createKeyCipher(Context context) {

        if (!CryptoInitializer.getInstance().isInitialized()) {
            throw new RuntimeException("The crypto SDK has not been initialized.");
        }

        String cipherAlgorithm = CryptoInitializer.getInstance().getCipherAlgorithm();

        switch (cipherAlgorithm) {
            case "AES":
                return new KeyStoreCipher(context);
            default:
                throw new RuntimeException("Unrecognized cipher algorithm: " + cipherAlgorithm);
        }
    }
}
