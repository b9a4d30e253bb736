/*
 * Detects whether the registered fingerprints changed, using the Spass SDK. process initialises
 * the SDK and checks the feature and an enrolled finger. isFingerprintChanged then compares the
 * current fingerprint unique IDs against encrypted copies kept in the "UniqueID" file. When the
 * file is missing and a FIO key is stored, the current IDs are encrypted and written, so that call
 * records a baseline and reports no change. Encryption uses the secure key store under alias
 * "pref_fio_key". Crypto failures yield null and are skipped, and caught exceptions end in false.
 */
package com.telletro.boc.authapp.task;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecurityFactory;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class IsFingerPrintChangedSamsungTask {
    private Context context;

    public IsFingerPrintChangedSamsungTask(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the alias has no key or decryption throws, so callers must skip null
     * results.
     */
    private byte[] decryptValue(String alias, byte[] buffer, Context applicationContext) {
        byte[] decryptedValue = null;

        try {
                SecureKeyStore secureKeyStore = SecurityFactory.createKeyStore(context, new Bundle());
                if (secureKeyStore.hasKey(alias)) {
                    decryptedValue = secureKeyStore.decryptWithKey(alias, buffer);
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return decryptedValue;
    }

    /**
     * Returns null if key creation or encryption throws.
     */
    private byte[] encryptValue(String alias, byte[] value) {
        byte[] encryptedValue = null;
        try {
            SecureKeyStore secureKeyStore = SecurityFactory.createKeyStore(context, new Bundle());
            secureKeyStore.createKey(alias, new Bundle());
            encryptedValue = secureKeyStore.encryptWithKey(alias, value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return encryptedValue;
    }

    private boolean isFingerprintChanged() {
        boolean isChanged = false;
        FileInputStream fos1;
        try {
            // The stored file is the baseline written by storeFingerprintIds; without it no
            // comparison is possible.
            if (context.getFileStreamPath("UniqueID").exists()) {
                fos1 = context.openFileInput("UniqueID");
                int size = 256;
                String storeFid = "";
                byte[] inputBytes = new byte[size];
                // Each read fills up to 256 bytes, and that whole buffer is decrypted. Decrypted
                // pieces are joined with newlines into one string for substring checks.
                while ((fos1.read(inputBytes)) != -1) {
                    byte[] decryptedValue = null;
                    decryptedValue = decryptValue("pref_fio_key", inputBytes, context);
                    if(decryptedValue != null)
                        storeFid = storeFid + new String(decryptedValue) + "\n";
                }
                fos1.close();
                SpassFingerprint mSpassFingerprint = new SpassFingerprint(context);

                if (mSpassFingerprint.getRegisteredFingerprintUniqueID() != null) {
                    for (int idx = 0; idx < mSpassFingerprint.getRegisteredFingerprintUniqueID().size(); idx++) {
                        // A change is flagged when any currently registered ID is absent from the
                        // stored text. An added finger therefore counts, while a removed finger,
                        // whose ID is simply no longer listed, does not.
                        if (!storeFid.contains(mSpassFingerprint.getRegisteredFingerprintUniqueID().get(idx+1).toString())) {
                            isChanged = true;
                            break;
                        }
                    }
                }
            } else {
                // The first call with a stored FIO key writes the baseline and returns false; with
                // a blank key nothing is stored.
                if (FidoSdkManager.getAppContext() != null) {
                    String userId = AppPreferences.getFioKey();
                    if (!AppPreferences.isBlank(userId)) {
                        storeFingerprintIds();
                    }
                }
            }
        } catch (UnsupportedOperationException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isChanged;
    }

    private void storeFingerprintIds() {
        try {
            FileOutputStream fos = context.openFileOutput("UniqueID", Context.MODE_PRIVATE);
            SpassFingerprint mSpassFingerprint = new SpassFingerprint(context);

            if (mSpassFingerprint.getRegisteredFingerprintUniqueID() != null) {

                for (int idx = 0; idx < mSpassFingerprint.getRegisteredFingerprintUniqueID().size(); idx++) {
                    // Each ID is encrypted separately and the results are appended to the same
                    // file.
                    byte[] encryptedValue = encryptValue("pref_fio_key", mSpassFingerprint.getRegisteredFingerprintUniqueID().get(idx+1).toString().getBytes());
                    if(encryptedValue != null)
                        fos.write(encryptedValue);
                }

                fos.close();
            }
        } catch (UnsupportedOperationException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the SDK is unsupported, the feature is off, no finger is enrolled, or an
     * exception is caught.
     */
    public boolean process() {
        boolean isFingerPrintChanged = false;

        try {
            Spass mSpass = new Spass();
            mSpass.initialize(context);

            if (mSpass.isFeatureEnabled(3)) {
                SpassFingerprint mSpassFingerprint = new SpassFingerprint(context);
                if (mSpassFingerprint.hasRegisteredFinger()) {
                    isFingerPrintChanged = isFingerprintChanged();
                }
            }
        } catch (SsdkUnsupportedException e) {
            // Exception to check if Samsung pass SDK supported package is used or not
            e.printStackTrace();
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        return isFingerPrintChanged;
    }
}
