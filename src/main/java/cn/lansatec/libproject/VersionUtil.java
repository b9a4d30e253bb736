package cn.lansatec.libproject;

/**
 * Which customer build of the live-detection library this is. The vendor's per-bank builds (BODLL, BODGL, BOXAL,
 * CEBGVL, SZTWCXL) change a few defaults; this app ships the standard build.
 */
public class VersionUtil {

    /** customer build code of this library; empty for the standard build */
    private static final String BUILD_CODE = "";

    private VersionUtil() {
    }

    public static boolean isBODLLVersion() {
        return "BODLL".equals(BUILD_CODE);
    }

    public static boolean isBODGLVersion() {
        return "BODGL".equals(BUILD_CODE);
    }

    public static boolean isBOXALVersion() {
        return "BOXAL".equals(BUILD_CODE);
    }

    public static boolean isCEBGVLVersion() {
        return "CEBGVL".equals(BUILD_CODE);
    }

    public static boolean isSZTWCXLVersion() {
        return "SZTWCXL".equals(BUILD_CODE);
    }
}
