package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.qualevik.sdk.crypto.CryptoInitializer;
import com.qualevik.sdk.crypto.strategy.CipherKeys;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The data encryption keys of the SDK: the current key, and the key of older versions ("legacy")
 * which is kept only until the data it protects has been re-encrypted.
 */
public class CipherKeyManager {

    static final String LEGACY_KEY_PREF = "daon.cipher";

    /**
     * @return the current key, created on first use.
     */
    public SecretKey obtainKey(Context context) {
        try {
            return CipherKeys.getOrCreateKey(context, CryptoInitializer.DEFAULT_ALGORITHM);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot obtain the cipher key", e);
        }
    }

    /**
     * @return the key left by an older SDK version, or null if there is none.
     */
    public SecretKey getLegacyKey(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String stored = prefs.getString(LEGACY_KEY_PREF, null);
        if (stored == null) {
            return null;
        }
        return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), CryptoInitializer.DEFAULT_ALGORITHM);
    }

    public void removeLegacyKey(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(LEGACY_KEY_PREF).commit();
    }
}
