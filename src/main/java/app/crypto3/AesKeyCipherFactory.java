package app.crypto3;

import android.content.Context;

import com.qualevik.sdk.crypto.a_2;
import com.qualevik.sdk.crypto.d_2;

import app.crypto2.KeyStoreCipher;

public class AesKeyCipherFactory {

    public static d_2 createKeyCipher(Context context) {

        if (!a_2.g().l()) {
            throw new RuntimeException("The crypto SDK has not been initialized.");
        }

        String cipherAlgorithm = a_2.g().f();

        switch (cipherAlgorithm) {
            case "AES":
                return new KeyStoreCipher(context);
            default:
                throw new RuntimeException("Unrecognized cipher algorithm: " + cipherAlgorithm);
        }
    }
}
