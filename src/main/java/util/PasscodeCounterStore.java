package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small persistent values of the embedded authenticators: failed-attempt counters
 * ("PREFS_DAON_PasscodeCounter", ...) and the fingerprint key alias/version.
 */
public class PasscodeCounterStore {

    public static final String PREFS_NAME = "com.qualevik.sdk.authenticator.counters";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int get(Context context, String key) {
        return getInt(context, key);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void set(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void resetCounter(Context context, String key) {
        set(context, key, 0);
    }

    public static void clear(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
