package com.qualevik.sdk.crypto.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Software wrapping key: generated once per install and kept in the default preferences
 * (removed again by {@link com.qualevik.sdk.crypto.CryptoInitializer#clearStoredData(Context)}).
 */
public class CipherKeys {

    static final String PREF_KEY = "daon.cipher.2";

    private CipherKeys() {}

    public static synchronized SecretKey getOrCreateKey(Context context, String algorithm) throws NoSuchAlgorithmException {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String stored = prefs.getString(PREF_KEY, null);
        if (stored != null) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), algorithm);
        }

        KeyGenerator generator = KeyGenerator.getInstance(algorithm);
        generator.init(256, new SecureRandom());
        SecretKey key = generator.generateKey();
        prefs.edit().putString(PREF_KEY, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
        return key;
    }
}
