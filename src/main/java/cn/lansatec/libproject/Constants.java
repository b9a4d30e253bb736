package cn.lansatec.libproject;

/**
 * Language values of the live-detection library (preference "language_choosed").
 */
public class Constants {

    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_SIMPLIFIED_CHINESE = "zh_CN";
    public static final String LANGUAGE_TRADITIONAL_CHINESE = "zh_HK";

    private Constants() {
    }
}
