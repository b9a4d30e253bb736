package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value store of the IDV SDK (crash info, permissions denied for good), kept in SharedPreferences.
 */
public class CacheStore {

    private static SharedPreferences preferences;

    private CacheStore() {
    }

    /** opens the store named {@code name}; called when a flow starts */
    public static void store(Context context, String name) {
        preferences = context.getApplicationContext().getSharedPreferences("idv_cache_" + name, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** the stored value, or the type's empty value (false, 0, null) when there is none */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, Class<T> type) {
        boolean present = preferences != null && preferences.contains(key);
        if (type == Boolean.class) {
            return (T) Boolean.valueOf(present && preferences.getBoolean(key, false));
        } else if (type == Integer.class) {
            return (T) Integer.valueOf(present ? preferences.getInt(key, 0) : 0);
        } else if (type == Long.class) {
            return (T) Long.valueOf(present ? preferences.getLong(key, 0L) : 0L);
        } else if (type == Float.class) {
            return (T) Float.valueOf(present ? preferences.getFloat(key, 0f) : 0f);
        }
        return present ? (T) preferences.getString(key, null) : null;
    }
}
