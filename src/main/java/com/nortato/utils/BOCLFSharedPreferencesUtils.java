package com.nortato.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 启动安全库自己的 SharedPreferences（文件名由 init 指定）
 */
public class BOCLFSharedPreferencesUtils {

    private static Context appContext;
    private static SharedPreferences prefs;

    public static synchronized void init(Context context, String name) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static synchronized Context getContext() {
        return appContext;
    }

    static synchronized String getString(String key) {
        return prefs == null ? null : prefs.getString(key, null);
    }

    static synchronized void putString(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }
}
