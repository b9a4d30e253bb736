/*
 * Answers two device checks by running task objects synchronously through process(): whether
 * enrolled fingerprints have changed, and whether the device is on a device list.
 */
package com.telletro.boc.authapp.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.telletro.boc.authapp.task.IsFingerPrintChangedSamsungTask;
import com.telletro.boc.authapp.task.IsFingerPrintChangedTask;
import com.telletro.boc.authapp.task.IsInDeviceListTask;

public final class FingerprintChecks {

    /**
     * Detect fingerprint change
     */

    public static boolean isFingerPrintChanged(Context context) {
        boolean fingerprintChanged = false;

        // Below API 23, only Samsung devices are checked, since matches requires the whole
        // lowercased name to equal "samsung"; from API 23, the check runs only with
        // USE_FINGERPRINT granted, and every other case returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.MANUFACTURER.toLowerCase().matches("samsung")) {
            // check if fingerprint reset by Samsung
            fingerprintChanged = new IsFingerPrintChangedSamsungTask(context).process();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.USE_FINGERPRINT) ==
                        PackageManager.PERMISSION_GRANTED) {
            fingerprintChanged = new IsFingerPrintChangedTask(context).process();
        }

        return fingerprintChanged;
    }

    /**
     *  Checks whether the device is in the device list
     */
    public static boolean isInDeviceList(Context context) {
        // The result comes straight from IsInDeviceListTask.process() on the calling thread.
        return new IsInDeviceListTask(context).process();
    }
}
