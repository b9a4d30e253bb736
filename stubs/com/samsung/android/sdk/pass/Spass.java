// Stand-in for Samsung Pass (com.samsung.android.sdk.pass.Spass): the Samsung Pass SDK is not in any registry and its
// service exists only on Samsung devices with the Pass feature; this stand-in finds no such service and refuses.
package com.samsung.android.sdk.pass;

import android.content.Context;
import android.os.Build;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spass {

    public static final int DEVICE_FINGERPRINT = 0;

    private boolean initialized;

    /**
     * Checks that the device supports Samsung Pass.
     *
     * @throws SsdkUnsupportedException when the device is not a Samsung device or has no Pass service.
     */
    public void initialize(Context context) throws SsdkUnsupportedException {
        if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new SsdkUnsupportedException("Samsung Pass requires a Samsung device", SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
        }
        // The Pass service of the device is not available to this build.
        throw new SsdkUnsupportedException("Samsung Pass service not present", SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
    }

    public boolean isFeatureEnabled(int feature) {
        if (!initialized) {
            throw new IllegalStateException("Spass is not initialized");
        }
        return false;
    }
}
