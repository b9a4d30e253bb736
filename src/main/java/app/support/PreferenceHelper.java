/*
 * Reads and writes typed values in one named SharedPreferences file. init stores the context and
 * file name, and it must run before get or put, because both open the preferences through the
 * stored context. Only Integer, String, Boolean, Long and Float are handled.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private static Context appContext = null;
    private static String prefsName = "";

    /**
     * Missing keys give the defaults 0, null, false, 0L and 0f. An unhandled class gives null.
     * Object.class or Number.class matches the Integer test first and is read as an int.
     */
    private static <T> T readValue(String name, Class<T> clazz, SharedPreferences preferences) {

        Object foo = null;
        if (clazz.isAssignableFrom(Integer.class)) {
            foo = (Integer) preferences.getInt(name, 0);
        } else if (clazz.isAssignableFrom(String.class)) {
            foo = preferences.getString(name, null);
        } else if (clazz.isAssignableFrom(Boolean.class)) {
            foo = preferences.getBoolean(name, false);
        } else if (clazz.isAssignableFrom(Long.class)) {
            foo = preferences.getLong(name, 0);
        } else if (clazz.isAssignableFrom(Float.class)) {
            foo = preferences.getFloat(name, 0);
        }

        return (T) foo;
    }

    /**
     * Replaces any earlier context and file name for all later calls.
     */
    public static void init(Context context, String preferenceName) {
        appContext = context;
        prefsName = preferenceName;
    }

    public static <T> T get(String name, Class<T> clazz) {
        SharedPreferences preferences = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return readValue(name, clazz, preferences);
    }

    public static <T> boolean put(String name, T foo) {

        SharedPreferences preferences = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // The exact runtime class of the value picks the editor method. A null value throws
        // NullPointerException before any branch.
        if (foo.getClass().isAssignableFrom(Integer.class)) {
            editor.putInt(name, (Integer) foo);
        } else if (foo.getClass().isAssignableFrom(String.class)) {
            editor.putString(name, (String) foo);
        } else if (foo.getClass().isAssignableFrom(Boolean.class)) {
            editor.putBoolean(name, (Boolean) foo);
        } else if (foo.getClass().isAssignableFrom(Long.class)) {
            editor.putLong(name, (Long) foo);
        } else if (foo.getClass().isAssignableFrom(Float.class)) {
            editor.putFloat(name, (Float) foo);
        } else {
            throw new RuntimeException("Not support type.Please ensure type is in " +
                    "[Integer,String,Boolean,Long,Float]");
        }
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }
}
