package cn.midelor.bocbill.support.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.midelor.bocbill.ProjectApp;

import java.util.UUID;

/**
 * 设备与 App 信息，用于请求头
 */
public class PhoneUtils {
    /** 设备标识在安全存储中的键名（旧版本明文保存于 SPFuncUtils 的 DATA_STR_UUID，启动时迁移过来） */
    private static final String DEVICE_ID_KEY = "DATA_STR_UUID_NEW";

    private static String sDeviceId;

    private PhoneUtils() {
    }

    /**
     * 请求头语言，与界面语言一致：zh_CN / zh_HK / en_US
     */
    public static String getLan() {
        return SpUtils.getInstance().getAppLanguage();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getAppVersionName() {
        Context context = ProjectApp.getAppContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 网络类型：WIFI、2G、3G、4G、5G、MOBILE、NONE
     */
    public static String getNetworkType() {
        Context context = ProjectApp.getAppContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    /**
     * 当前时间戳（毫秒）
     */
    public static String getTimeStem() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 本机安装标识：首次使用时随机生成，加密保存
     */
    public static synchronized String getDeviceId() {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        String deviceId = AndroidKeyStoreUtils.getInstance().getSecretData(DEVICE_ID_KEY);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            if (!AndroidKeyStoreUtils.getInstance().saveSecretData(DEVICE_ID_KEY, deviceId)) {
                LogUtils.e("PhoneUtils", "device id not persisted");
            }
        }
        sDeviceId = deviceId;
        return deviceId;
    }
}
