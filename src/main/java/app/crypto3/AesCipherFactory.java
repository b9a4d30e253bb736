/*
 * Builds the data Transformer for the cipher algorithm configured in CryptoInitializer. Only "AES"
 * is supported, yielding an AesTransformer. Calling this before initialization, or with any other
 * algorithm name, throws RuntimeException.
 */
package app.crypto3;

import android.content.Context;

import com.qualevik.sdk.crypto.CryptoInitializer;
import com.qualevik.sdk.crypto.Transformer;

import app.crypto.aes.AesTransformer;

public class AesCipherFactory {

    public static Transformer createCipher(Context context) {

        if (!CryptoInitializer.getInstance().isInitialized()) {
            throw new RuntimeException("The crypto SDK has not been initialized.");
        }

        String cipherAlgorithm = CryptoInitializer.getInstance().getCipherAlgorithm();

        switch (cipherAlgorithm) {
            case "AES":
                return new AesTransformer(context);
            default:
                throw new RuntimeException("Unrecognized cipher algorithm: " + cipherAlgorithm);
        }
    }
}
