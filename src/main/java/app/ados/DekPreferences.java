/*
 * Stores DEK material for the ADoS extension in the app's default SharedPreferences, reached
 * through the SDK context. Strings are stored as they are and byte arrays as URL-safe Base64.
 * clear removes all four keys in one edit.
 */
package app.ados;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import app.sdk.SdkState;

public class DekPreferences {

    private static String dekKey = "dek";
    private static String decChainKey = "decChain";
    private static String dekIdKey = "dekId";
    private static String idxVersionKey = "idxVersion";

    public static void setIdxVersion(String idxVersion) {
        putString(idxVersionKey, idxVersion);
    }

    public static void setDek(byte[] iv) {
        putBytes(dekKey, iv);
    }

    public static void setDecChain(String decChain) {
        putString(decChainKey, decChain);
    }

    public static void setDekId(String dekId) {
        putString(dekIdKey, dekId);
    }

    private static void putString(String key, String value) {

        // A null key is ignored. A null value is passed through, and SharedPreferences treats that
        // as removing the key.
        if (key == null) {
            return;
        }

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // apply updates the in-memory map at once and writes to disk asynchronously, so a later
        // getString in the same process sees the value.
        editor.apply();
    }

    private static void putBytes(String key, byte[] value) {
        // NO_WRAP keeps the value on one line, and getBytes decodes with the same URL_SAFE
        // alphabet, so an entry round-trips; for example, bytes 0xFB 0xFF encode to "-_8=" rather
        // than "+/8=".
        String base64 = Base64.encodeToString(value, Base64.URL_SAFE | Base64.NO_WRAP);
        putString(key, base64);
    }

    private static byte[] getBytes(String key) {
        String value = DekPreferences.getString(key);

        // Returns null when the key was never written or has been cleared.
        if (value != null) {
            return Base64.decode(value, Base64.URL_SAFE);
        }

        return null;
    }

    private static String getString(String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
        return settings.getString(key, null);
    }

    public static  byte[] getDek() {
        return getBytes(dekKey);
    }

    public static  String getIdxVersion() {
        return getString(idxVersionKey);
    }

    public static  String getDecChain() {
        return getString(decChainKey);
    }

    public static  String getDekId() {
        return getString(dekIdKey);
    }

    public static void clear() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
        SharedPreferences.Editor editor = settings.edit();

        editor.remove(dekKey);
        editor.remove(decChainKey);
        editor.remove(dekIdKey);
        editor.remove(idxVersionKey);

        editor.apply();
    }
}
