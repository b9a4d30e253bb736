package cn.midelor.bocbill.support.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.midelor.bocbill.ProjectApp;

import java.util.Locale;

/**
 * App 级设置：界面语言、T&C 状态、RSA 密钥更新状态、上次运行的版本号
 */
public class SpUtils {
    private static final String FILE_NAME = "boc_app_settings";
    private static final String KEY_APP_LANGUAGE = "app_language";
    private static final String KEY_ACCEPT_TNC = "accept_tnc_status";
    private static final String KEY_RSA_UPDATE_FINISH = "rsa_update_finish";
    private static final String KEY_APP_VERSION_CODE = "app_version_code";

    /** 语言值：简体中文、繁体中文、英文 */
    public static final String LANGUAGE_ZH_CN = "zh_CN";
    public static final String LANGUAGE_ZH_HK = "zh_HK";
    public static final String LANGUAGE_EN_US = "en_US";

    private static volatile SpUtils sInstance;

    private final SharedPreferences prefs;
    private final int lastAppVersionCode;

    private SpUtils(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // 记下上次运行的版本号，再写入本次的版本号
        lastAppVersionCode = prefs.getInt(KEY_APP_VERSION_CODE, 0);
        int current = currentVersionCode(context);
        if (current != lastAppVersionCode) {
            prefs.edit().putInt(KEY_APP_VERSION_CODE, current).apply();
        }
    }

    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (SpUtils.class) {
                if (sInstance == null) {
                    sInstance = new SpUtils(context.getApplicationContext());
                }
            }
        }
    }

    public static SpUtils getInstance() {
        if (sInstance == null) {
            init(ProjectApp.getAppContext());
        }
        return sInstance;
    }

    /**
     * 界面语言：zh_CN / zh_HK / en_US；未设置时按系统语言
     */
    public String getAppLanguage() {
        String language = prefs.getString(KEY_APP_LANGUAGE, null);
        if (TextUtils.isEmpty(language)) {
            language = systemLanguage();
        }
        return language;
    }

    public void setAppLanguage(String language) {
        prefs.edit().putString(KEY_APP_LANGUAGE, language).apply();
    }

    public void setAcceptTncStatus(boolean accepted) {
        prefs.edit().putBoolean(KEY_ACCEPT_TNC, accepted).apply();
    }

    public boolean getAcceptTncStatus() {
        return prefs.getBoolean(KEY_ACCEPT_TNC, false);
    }

    public void setRSAUpdateFinish(String status) {
        prefs.edit().putString(KEY_RSA_UPDATE_FINISH, status).apply();
    }

    public String getRSAUpdateFinish() {
        return prefs.getString(KEY_RSA_UPDATE_FINISH, "");
    }

    /**
     * 上次运行时的版本号，首次安装为 0
     */
    public int getLastAppVersionCode() {
        return lastAppVersionCode;
    }

    private static String systemLanguage() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return LANGUAGE_EN_US;
        }
        String country = locale.getCountry();
        String script = locale.getScript();
        if ("Hant".equals(script) || "HK".equals(country) || "TW".equals(country) || "MO".equals(country)) {
            return LANGUAGE_ZH_HK;
        }
        return LANGUAGE_ZH_CN;
    }

    private static int currentVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
