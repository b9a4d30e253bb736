package com.nortato.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 启动安全库的工具方法
 */
public class BOCLFUtils {

    private static final String KEY_APP_VERSION = "boclf_app_version";

    private static Context versionLoadedFor;
    private static String lastVersion;

    /**
     * 上次启动时记录的 App 版本（首次启动为 null），同时记下本次的版本，
     * 用于判断 App 是否升级过（升级后需先进入条款页）。同一次启动内多次调用结果相同。
     */
    public static synchronized String getAppVersionFromSp() {
        Context context = BOCLFSharedPreferencesUtils.getContext();
        if (versionLoadedFor == null || versionLoadedFor != context) {
            versionLoadedFor = context;
            lastVersion = BOCLFSharedPreferencesUtils.getString(KEY_APP_VERSION);
            String current = currentVersion(context);
            if (current != null) {
                BOCLFSharedPreferencesUtils.putString(KEY_APP_VERSION, current);
            }
        }
        return lastVersion;
    }

    private static String currentVersion(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return URL 中的主机名；URL 无效时为 null
     */
    public static String getDomainFromValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return null;
        }
        String host = uri.getHost();
        return TextUtils.isEmpty(host) ? null : host.toLowerCase();
    }

    /**
     * @return 明文 http（非 https）地址时为 true
     */
    public static boolean isUrlStartsWithHTTP(String url) {
        return url != null && url.trim().toLowerCase().startsWith("http://");
    }

    /**
     * 带通配符的域名转正则："*" 只匹配一级域名（与证书通配符规则相同），其余字符按字面匹配
     */
    public static String wildcardToRegex(String wildcard) {
        if (wildcard == null) {
            return "(?!)";
        }
        StringBuilder regex = new StringBuilder("^");
        String[] parts = wildcard.trim().toLowerCase().split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                regex.append("[^.]+");
            }
            regex.append(Pattern.quote(parts[i]));
        }
        return regex.append('$').toString();
    }

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
