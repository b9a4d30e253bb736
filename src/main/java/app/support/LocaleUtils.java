/*
 * Keeps a chosen language code and maps language strings to English, Simplified Chinese or
 * Traditional Chinese Locale constants.
 */
package app.support;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {

    /**
     * An empty value maps to Locale.ENGLISH in localeOf, so currentLocale gives English until
     * setLanguage runs.
     */
    private static String language = "";

    public static Locale currentLocale() {
        DebugLog.logError("TAG", "language:" + language);
        Locale locale = localeOf(language);

        return locale;
    }

    /**
     * Simplified is tested first, and anything unmatched, including null, falls back to English.
     * For example, "zh_TW" gives TRADITIONAL_CHINESE and "fr" gives ENGLISH.
     */
    public static Locale localeOf(String locale) {
        Locale getLocale = Locale.ENGLISH;
        if (isSimplifiedChinese(locale)) {
            getLocale = Locale.SIMPLIFIED_CHINESE;
        } else if (isTraditionalChinese(locale)) {
            getLocale = Locale.TRADITIONAL_CHINESE;
        }
        return getLocale;
    }

    public static void setLanguage(Context applicationContext, String language) {
        // "T" or "t" becomes "zh_TW", "S" or "s" becomes "zh_CN", and any other value becomes
        // "en". A null language throws NullPointerException.
        LocaleUtils.language = language.equalsIgnoreCase("T") ? "zh_TW" : (language.equalsIgnoreCase("S") ? "zh_CN" : "en");
    }

    public static boolean isSimplifiedChinese(String language) {
        // Whole-string matches ignore case, but prefix matches are case-sensitive. For example,
        // "zh_CN_#Hans" matches only through its prefix.
        return (language != null) && ("zh".equalsIgnoreCase(language) || "zh_CN".equalsIgnoreCase(language) || "zh_SG".equalsIgnoreCase(language) || language.startsWith("zh_CN") || language.startsWith("zh_SG"));
    }

    public static boolean isTraditionalChinese(String language) {
        return (language != null) && ("zh_HK".equalsIgnoreCase(language) || "zh_TW".equalsIgnoreCase(language) || "zh_MO".equalsIgnoreCase(language) || language.startsWith("zh_HK") || language.startsWith("zh_TW") || language.startsWith("zh_MO"));
    }
}
