package cn.midelor.bocbill.support.entity;

/**
 * 常量
 */
public class Constants {

    /**
     * 服务器公钥 / APP 私钥的存储 key（安全库改版前）
     */
    public static final String SVR_PUB_KEY = "SVR_PUB_KEY";
    public static final String APP_PRI_KEY = "APP_PRI_KEY";

    /**
     * 服务器公钥 / APP 私钥的存储 key（安全库改版后）
     */
    public static final String SVR_PUB_KEY_NEW = "SVR_PUB_KEY_NEW";
    public static final String APP_PRI_KEY_NEW = "APP_PRI_KEY_NEW";

    /**
     * 条款及细则页面（繁体、简体、英文）
     */
    public static final String TC_HK = "file:///android_asset/tc_hk.html";
    public static final String TC_CN = "file:///android_asset/tc_cn.html";
    public static final String TC_EN = "file:///android_asset/tc_en.html";
}
