package com.telletro.boc.authapp.task;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;

/**
 * Records the current set of enrolled fingerprints after a registration: on Android 6+ a fresh
 * AndroidKeyStore key bound to the enrolment (see IsFingerPrintChangedTask); on older Samsung devices
 * the Samsung Pass fingerprint ids (see IsFingerPrintChangedSamsungTask).
 */
public class UpdateFingerPrint {

    static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    private final Context context;
    private final String keyAlias;
    private final boolean invalidatedByEnrollment;

    public UpdateFingerPrint(Context context, String keyAlias, boolean invalidatedByEnrollment) {
        this.context = context;
        this.keyAlias = keyAlias;
        this.invalidatedByEnrollment = invalidatedByEnrollment;
    }

    public void process() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Samsung Pass: forget the stored ids, the next check stores the current ones
            context.deleteFile("UniqueID");
            new IsFingerPrintChangedSamsungTask(context).process();
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);
            if (keyStore.containsAlias(keyAlias)) {
                keyStore.deleteEntry(keyAlias);
            }
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyAlias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByEnrollment);
            }
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            generator.init(builder.build());
            generator.generateKey();
        } catch (Exception e) {
            // no key store or no enrolled fingerprint: nothing to record
            e.printStackTrace();
        }
    }
}
