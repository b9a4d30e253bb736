/*
 * When the deviceInfo setting is "true", serialises a fresh DeviceInfo to JSON and returns it in a
 * Bundle under the response key; otherwise it returns null. buildDeviceInfo fills that object from
 * the shared SdkState (server URL as app id, context, SDK version), the DeviceIdProvider, Build
 * constants, the stored friendly name and, when a Firebase app is initialised, its instance token.
 */
package app.extensions;

import android.os.Build;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.DeviceInfo;
import com.qualevik.fido.client.sdk.model.Version;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import app.sdk.SdkState;
import app.uaf.embedded.AuthRequestBase;

public class DeviceInfoExtension implements ExtensionProvider {

    ExtensionStore settings;
    /**
     * Set to DeviceIdSettingsProvider by the constructor; because the field is package-private,
     * code in this package can substitute another source.
     */
    DeviceIdProvider deviceIdProvider;

    public DeviceInfoExtension() {
        settings = SdkHolder.getStore();
        deviceIdProvider = new DeviceIdSettingsProvider();
    }

    private boolean isPlayServicesAvailable() {
        try {
            // The never-run throw lets the compiler accept the ClassNotFoundException catch below.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Referencing a Firebase class to detect whether Firebase is present
            int probe = com.google.firebase.FirebaseApp.class.getModifiers();
            return true;
        } catch(ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public Bundle generate(AuthRequestBase context) {
        Bundle info = null;
        if (Boolean.parseBoolean(settings.getString("com.qualevik.sdk.deviceInfo", "false"))) {
            info = new Bundle();
            info.putString("com.qualevik.sdk.response.deviceInfo",
                    new Gson().toJson(buildDeviceInfo()));
        }
        return info;
    }

    public DeviceInfo buildDeviceInfo() {

        String token = null;
        if (isPlayServicesAvailable() && com.google.firebase.FirebaseApp.getApps(SdkState.getInstance().getContext()).size() > 0) {
            token = FirebaseInstanceId.getInstance().getToken();
        }

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setAppId(SdkState.getInstance().getServerUrl());
        deviceInfo.setDeviceId(deviceIdProvider.getDeviceId(SdkState.getInstance().getContext()));
        deviceInfo.setMake(Build.MANUFACTURER);
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setName(settings.getProperty("com.qualevik.sdk.friendlyName", null));
        deviceInfo.setNotificationToken(token);
        deviceInfo.setOsVersion(Build.VERSION.RELEASE);
        Version sdkVersion = SdkState.getInstance().getVersion();
        // Only major and minor are sent; for example, major 3 and minor 2 give "3.2".
        deviceInfo.setSdkVersion(sdkVersion.major + "." + sdkVersion.minor);

        return deviceInfo;
    }
}
