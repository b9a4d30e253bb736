package com.telletro.boc.authapp.task;

import android.content.Context;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;

/**
 * Tells whether the enrolled fingerprints changed since the last registration: the key recorded by
 * UpdateFingerPrint is permanently invalidated by the system when fingerprints are added or removed.
 */
public class IsFingerPrintChangedTask {

    private static final String KEY_ALIAS = "default_key";

    private final Context context;

    public IsFingerPrintChangedTask(Context context) {
        this.context = context;
    }

    public boolean process() {
        try {
            KeyStore keyStore = KeyStore.getInstance(UpdateFingerPrint.ANDROID_KEY_STORE);
            keyStore.load(null);
            Key key = keyStore.getKey(KEY_ALIAS, null);
            if (key == null) {
                // nothing recorded yet
                return false;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return false;
        } catch (KeyPermanentlyInvalidatedException e) {
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
