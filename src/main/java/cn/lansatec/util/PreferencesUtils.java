package cn.lansatec.util;

import android.content.Context;

/**
 * Settings of the live-detection library (e.g. "language_choosed").
 */
public class PreferencesUtils {

    private static final String NAME = "cw_live_preferences";

    private PreferencesUtils() {
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
