/*
 * Maps a short language code to a Locale and writes it into the context's current Resources
 * configuration in place. withLocale does the same and hands back the context it was given.
 */
package app.sotp;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * 多语言工具类
 */
public class LocaleHelper {

    /**
     * setLocale，设置语言环境，向系统覆写使用的Locale语言环境
     * @param context 上下文，主要用于获取资源和配置
     * @param lang 语言字符串，可以选"SC","TC","EN"
     */
    public static void setLocale(Context context, String lang) {
        //用Resources管理相关资源
        Resources resources = context.getResources();
        //获取配置
        Configuration config = resources.getConfiguration();
        // 定义变量，设置为null
        Locale target = null;
        // lang must not be null, because a switch on a null String throws NullPointerException.
        // Matching is case-sensitive.
        switch (lang) {
            case "SC":
                // zh-CN => SC => 返回中国大陆区域设置
                target = Locale.CHINA;
                break;
            case "TC":
                // zh-TW => TC => 返回台湾区域设置
                target = Locale.TAIWAN;
                break;
            case "EN":
                // EN => 返回英语Locale
                target = Locale.ENGLISH;
                break;
            // Any other code, such as lowercase "sc", falls back to Locale.CHINA.
            default:
                // 默认是中国大陆区域设置
                target = Locale.CHINA;
                break;
        }

        //向系统覆写使用的Locale语言环境，API 17及以上使用setLocale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setLocale exists from API 17. Older versions set the public locale field directly.
            config.setLocale(target);
        } else {
            config.locale = target;
        }
        // 调用 updateConfiguration 更新应用的配置，从而使配置生效
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Returns the same context after changing its resources, not a new configured context.
     */
    public static Context withLocale(Context context, String lang) {
        setLocale(context, lang);
        return context;
    }
}
