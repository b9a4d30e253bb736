package cn.lansatec.util;

import android.os.Build;

import java.io.File;

/**
 * Detects a rooted device: a test-keys system build, an su binary, or (when asked) a busybox binary.
 */
public class RootUtil {

    private static final String[] BIN_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
            "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/su/bin/"};

    private RootUtil() {
    }

    public static boolean isDeviceRooted(boolean checkBusyBox) {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        if (findBinary("su")) {
            return true;
        }
        return checkBusyBox && findBinary("busybox");
    }

    private static boolean findBinary(String name) {
        for (String dir : BIN_DIRS) {
            if (new File(dir + name).exists()) {
                return true;
            }
        }
        return false;
    }
}
