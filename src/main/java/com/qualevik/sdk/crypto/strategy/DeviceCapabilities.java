package com.qualevik.sdk.crypto.strategy;

import android.os.Build;

/**
 * Platform level checks used to pick the key store strategies.
 */
public class DeviceCapabilities {

    private DeviceCapabilities() {}

    public static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAndroidMOrLater() {
        return isAtLeastM();
    }

    public static boolean isAndroidNOrLater() {
        return isAtLeastN();
    }
}
