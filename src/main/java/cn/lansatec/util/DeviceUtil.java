package cn.lansatec.util;

import android.os.Build;

/**
 * Device facts of the live-detection library.
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    /** model name of the device (some models need fixed camera handling) */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
