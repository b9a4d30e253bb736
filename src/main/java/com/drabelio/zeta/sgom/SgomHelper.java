/*
 * Thin static wrappers that look up the SdkConfig service on every call and delegate to it. When
 * that service is absent, they return an empty string or an empty map instead of failing.
 * getSelinuxMode separately classifies the device's SELinux enforcement state into a small integer
 * code.
 */
package com.drabelio.zeta.sgom;

import android.os.Build;

import com.drabelio.zeta.service.SdkConfig;
import com.drabelio.zeta.service.ServiceLocator;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class SgomHelper {
    private static final String TAG = "ZetaSgomManager";

    public static String transformBytes(byte[] bArr) {
        // A new lookup on each call, so a service registered later is picked up.
        SdkConfig sdkConfig = ServiceLocator.getInstance().getService(SdkConfig.class);
        if (sdkConfig != null) {
            return sdkConfig.transform(bArr);
        }
        return "";
    }

    public static String invokeSgom(int i, Map<String, Object> map) {
        SdkConfig sdkConfig = ServiceLocator.getInstance().getService(SdkConfig.class);
        if (sdkConfig != null) {
            return sdkConfig.invoke(i, map);
        }
        return "";
    }

    public static Map<String, Object> getSgomInfo() {
        SdkConfig sdkConfig = ServiceLocator.getInstance().getService(SdkConfig.class);
        if (sdkConfig != null) {
            return sdkConfig.getInfo();
        }
        return new HashMap<>();
    }

    // 0: SDK below 17, 1: enforce file reads '1', 2: other value, 3: no enforce file, 4: read failed
    public static int getSelinuxMode() {
        int mode;
        if (Build.VERSION.SDK_INT >= 17) {
            mode = 4;
            try {
                // Only the first byte of the file is compared; any exception while opening or
                // reading keeps the preset code 4.
                mode = new File("/sys/fs/selinux/enforce").exists()
                        ? new FileInputStream("/sys/fs/selinux/enforce").read() == 49 ? 1 : 2 : 3;
            } catch (Exception e) {
            }
        } else {
            mode = 0;
        }
        return mode;
    }

    /**
     * Asks the locator on each call, so a miss may trigger its meta-data lookup.
     */
    public static boolean isSgomAvailable() {
        return ServiceLocator.getInstance().getService(SdkConfig.class) != null;
    }
}
