package com.drabelio.zeta.util2;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.drabelio.zeta.core.config.ClientConfigManager;

public class DeviceUtils {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** the ANDROID_ID of the device for this app, "" without a scan context */
    public static String getDeviceId() {
        Context context = ClientConfigManager.getInstance().getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
