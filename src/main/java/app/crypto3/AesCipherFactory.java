package app.crypto3;

import android.content.Context;

import com.qualevik.sdk.crypto.a_2;
import com.qualevik.sdk.crypto.c_2;

import app.crypto.aes.AesTransformer;

public class AesCipherFactory {

    public static c_2 createCipher(Context context) {

        if (!a_2.g().l()) {
            throw new RuntimeException("The crypto SDK has not been initialized.");
        }

        String cipherAlgorithm = a_2.g().f();

        switch (cipherAlgorithm) {
            case "AES":
                return new AesTransformer(context);
            default:
                throw new RuntimeException("Unrecognized cipher algorithm: " + cipherAlgorithm);
        }
    }
}
