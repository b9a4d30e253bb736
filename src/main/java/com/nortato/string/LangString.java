package com.nortato.string;

import com.nortato.base.Language;
import com.nortato.bean.BOCLFString;
import com.nortato.bean.BOCLFStringList;

/**
 * 启动安全库提示框的文字（简体 / 繁体 / 英文），由 setLanguage 切换，默认英文
 */
public class LangString {

    private static final BOCLFStringList STRINGS = new BOCLFStringList(
            new BOCLFString("确定", "取消", "退出", "重试",
                    "您的设备已被破解（Root），在此设备上使用本应用可能存在安全风险。",
                    "网络连接不可用，请检查网络设置后重试。",
                    "发现新版本，是否立即更新？",
                    "本应用不支持您设备的操作系统版本，请升级系统以确保安全。",
                    "无法验证服务器的安全证书，请稍后再试。",
                    "未能获取此网站的安全证书，请稍后再试。",
                    "无法验证服务器的安全证书，请更新至最新版本的应用。",
                    "立即更新", "稍后", "发现新版本，请更新应用后继续使用。"),
            new BOCLFString("確定", "取消", "退出", "重試",
                    "您的裝置已被破解（Root），在此裝置上使用本應用程式可能存在安全風險。",
                    "網絡連線不可用，請檢查網絡設定後重試。",
                    "發現新版本，是否立即更新？",
                    "本應用程式不支援您裝置的作業系統版本，請升級系統以確保安全。",
                    "無法驗證伺服器的安全證書，請稍後再試。",
                    "未能取得此網站的安全證書，請稍後再試。",
                    "無法驗證伺服器的安全證書，請更新至最新版本的應用程式。",
                    "立即更新", "稍後", "發現新版本，請更新應用程式後繼續使用。"),
            new BOCLFString("OK", "Cancel", "Exit", "Retry",
                    "Your device appears to be rooted. Using this app on a rooted device may put your account at risk.",
                    "The network is unavailable. Please check your network settings and try again.",
                    "A new version is available. Update now?",
                    "The operating system of your device is not supported by this app. Please upgrade your system for security.",
                    "The server's security certificate could not be verified. Please try again later.",
                    "The security certificate of this site is not available. Please try again later.",
                    "The server's security certificate could not be verified. Please update the app to the latest version.",
                    "Update now", "Later", "A new version is available. Please update the app to continue."));

    public static String common_affirm;
    public static String common_cancel;
    public static String common_retry;
    public static String root_prompt;
    public static String network_prompt;
    public static String version_update;
    public static String os_prompt;
    public static String certs_failed;
    public static String cert_not_exist;
    public static String certs_failed_toupdate;
    public static String update_rightnow;
    public static String updatelater;
    public static String find_new_version;

    static {
        apply(STRINGS.getStringEn());
    }

    /**
     * @param language zh_CN / zh_HK / en_US（其他按英文）
     */
    public static void setLanguage(String language) {
        Language lang = Language.isType(language);
        if (lang == Language.zh_CN) {
            apply(STRINGS.getStringZhs());
        } else if (lang == Language.zh_HK) {
            apply(STRINGS.getStringZht());
        } else {
            apply(STRINGS.getStringEn());
        }
    }

    private static void apply(BOCLFString s) {
        common_affirm = s.getCommon_affirm();
        common_cancel = s.getCommon_cancel();
        common_retry = s.getCommon_retry();
        root_prompt = s.getRoot_prompt();
        network_prompt = s.getNetwork_prompt();
        version_update = s.getVersion_update();
        os_prompt = s.getOs_prompt();
        certs_failed = s.getCerts_failed();
        cert_not_exist = s.getCert_not_exist();
        certs_failed_toupdate = s.getCerts_failed_toupdate();
        update_rightnow = s.getUpdate_rightnow();
        updatelater = s.getUpdatelater();
        find_new_version = s.getFind_new_version();
    }
}
