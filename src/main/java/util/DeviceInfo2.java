package util;

import android.os.Build;

/**
 * Device facts sent with every IDV request (also imported as app.device.DeviceInfo2 before).
 */
public class DeviceInfo2 {

    private DeviceInfo2() {
    }

    public static String getDeviceMerchant() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
