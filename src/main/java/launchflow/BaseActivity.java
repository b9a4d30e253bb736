package launchflow;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.nortato.base.Language;
import com.nortato.bean.BOCLFModel;
import com.nortato.string.LangString;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 启动流程的基础配置：启动安全库的配置（银行、包名、配置服务器地址、请求头、语言、下载页）；
 * 实例为数据统计提供 App 版本、设备号和本次记录号
 */
public class BaseActivity {

    /** 启动安全库的 SharedPreferences 文件（与 ProjectApp 中打开的相同） */
    public static final String appKey = "bochklaunch";

    public static String BANK_ID;
    public static String BUNDLE_ID;
    /** 版本检查、系统黑名单、证书列表 */
    public static String VERSION_URL;
    public static String BLACKLIST_URL;
    public static String CERT_LIST_URL;
    /** App 下载页（强制 / 建议更新时打开） */
    public static String downloadUrl;

    private static Context appContext;
    private static String language;
    private static Map<String, String> headers;

    private final Context context;
    private final String recordId = UUID.randomUUID().toString();

    public BaseActivity(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 按启动参数配置（NortaTo.Launch 调用）
     */
    public static void configure(Activity activity, BOCLFModel model) {
        appContext = activity.getApplicationContext();
        String base = model.getAppBaseUrl();
        if (base == null) {
            throw new IllegalArgumentException("appBaseUrl is required");
        }
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        BANK_ID = model.getBankId();
        BUNDLE_ID = model.getBundleId();
        VERSION_URL = base + "version/check";
        BLACKLIST_URL = base + "blacklist/check";
        CERT_LIST_URL = base + "certificate/list";
        downloadUrl = model.getStoreLink();
        headers = model.getHeaders() != null ? new HashMap<>(model.getHeaders()) : new HashMap<String, String>();
        language = Language.isType(model.getLanguage()) != null ? model.getLanguage() : null;
        LangString.setLanguage(getLanguage(activity));
    }

    /**
     * @return 启动参数中的语言；未指定时按系统语言（zh_CN / zh_HK / en_US）
     */
    public static String getLanguage(Context context) {
        if (language != null) {
            return language;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        if (!"zh".equals(locale.getLanguage())) {
            return Language.en_US.name();
        }
        String country = locale.getCountry();
        if ("CN".equals(country) || "SG".equals(country)) {
            return Language.zh_CN.name();
        }
        return Language.zh_HK.name();
    }

    public static Map<String, String> getHeaders() {
        return headers != null ? new HashMap<>(headers) : new HashMap<String, String>();
    }

    /**
     * @return App 是否为可调试版本（尚未配置时为 false）
     */
    public static boolean isDebuggable() {
        return appContext != null && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "" : id;
    }

    /** 本次记录号（每个实例一个） */
    public String getRecordId() {
        return recordId;
    }
}
