/*
 * Assembles an Android Bundle that describes the runtime environment and the device. getBundle
 * requires SdkState to be ready. It then adds an environment verdict from EnvironmentChecker and a
 * root verdict from the RootBeer library. Last, it copies the string fields of a freshly built
 * DeviceInfo under fixed keys.
 */
package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

import app.extensions.DeviceInfoExtension;
import app.sdk.SdkState;

import com.qualevik.fido.client.sdk.model.DeviceInfo;
import com.scottyab.rootbeer.RootBeer;

public class EnvironmentBundleProvider implements BundleSource {

    /**
     * Stored under "device" by its enum name: NotPassed when RootBeer reports the device as
     * rooted, Passed otherwise.
     */
    private enum RootStatus {
        NotPassed,
        Passed
    }

    private void putEnvironment(Bundle bundle) {
        bundle.putString("environment", EnvironmentChecker.getEnvironment());
    }

    private void putDeviceStatus(Bundle bundle) {
        bundle.putString("device",
                (new RootBeer(SdkState.getInstance().getContext()).isRooted() ? RootStatus.NotPassed : RootStatus.Passed).toString());
    }

    @Override
    public Bundle getBundle() {
        // Throws before anything is built, so a caller never gets a partly filled bundle; both the
        // root check and the environment check read the context held by SdkState.
        if (!SdkState.getInstance().isReady()) {
            throw new RuntimeException("The FIDO SDK is not initialized");
        }
        Bundle environmentBundle = new Bundle();
        putEnvironment(environmentBundle);
        putDeviceStatus(environmentBundle);
        DeviceInfoExtension deviceInfoExtension = new DeviceInfoExtension();
        DeviceInfo deviceInfo = deviceInfoExtension.buildDeviceInfo();
        environmentBundle.putString("appId", deviceInfo.getAppId());
        environmentBundle.putString("deviceId", deviceInfo.getDeviceId());
        environmentBundle.putString("make", deviceInfo.getMake());
        environmentBundle.putString("model", deviceInfo.getModel());
        environmentBundle.putString("name", deviceInfo.getName());
        environmentBundle.putString("notificationToken", deviceInfo.getNotificationToken());
        environmentBundle.putString("osVersion", deviceInfo.getOsVersion());
        environmentBundle.putString("sdkVersion", deviceInfo.getSdkVersion());
        return environmentBundle;
    }
}
