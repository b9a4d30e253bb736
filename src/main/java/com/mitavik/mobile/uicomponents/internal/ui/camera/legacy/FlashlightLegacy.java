/*
 * Switches a legacy android.hardware.Camera flash between torch, on and off through
 * Camera.Parameters, and records the last state that was requested. turnOn and turnOff set that
 * flag before they try the camera. As a result, isFlashlightEnabled reports the request even when
 * changing the mode failed.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera.legacy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitavik.mobile.uicomponents.internal.utils.Logger;

import java.util.List;

public class FlashlightLegacy {

    private static final String TAG = "FlashlightLegacy";
    private boolean mIsFlashlightEnabled;
    private final Context mContext;

    FlashlightLegacy(@NonNull Context context) {
        mContext = context;
        mIsFlashlightEnabled = false;
    }

    /**
     * Returns false for a null camera or when the device reports no supported flash modes (a null
     * list).
     */
    private boolean isFlashModeAvailable(@Nullable Camera camera, @NonNull String flashMode) {
        if (camera == null) {
            return false;
        }
        List<String> flashModes = camera.getParameters().getSupportedFlashModes();
        return flashModes != null && flashModes.contains(flashMode);
    }

    /**
     * Returns false without touching the camera when isAvailable says no. A RuntimeException from
     * getParameters or setParameters is logged and also reported as false.
     */
    private boolean setFlashMode(@NonNull Camera camera, @NonNull String flashMode) {
        if (!isAvailable(camera)) {
            Logger.i(TAG, "Flashlight is not available.");
            return false;
        }

        try {
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(flashMode);
            camera.setParameters(params);
            return true;
        } catch (RuntimeException e) {
            Logger.e(TAG, "Failed to set flashlight mode.", e);
            return false;
        }
    }

    /**
     * Availability is decided as follows. If the system flash feature is present, the answer is
     * true. Otherwise, an empty current flash mode gives false. If exactly one mode is supported,
     * the answer is true unless that mode is "off". A null list or a list with several modes
     * leaves flashMode null, which gives true. For example, ["off"] gives false, while ["off",
     * "torch"] gives true.
     */
    public boolean isAvailable(@Nullable Camera camera) {
        if (camera == null) {
            return false;
        }

        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return true;
        }

        Camera.Parameters params = camera.getParameters();
        if (TextUtils.isEmpty(params.getFlashMode())) {
            return false;
        }
        List<String> supportedFlashModes = params.getSupportedFlashModes();
        String flashMode = (supportedFlashModes != null && supportedFlashModes.size() == 1) ? supportedFlashModes.get(0) : null;
        return !TextUtils.equals(flashMode, "off");
    }

    public boolean isFlashlightEnabled() {
        return mIsFlashlightEnabled;
    }

    public boolean turnOff(@NonNull Camera camera) {
        mIsFlashlightEnabled = false;
        return setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * Torch mode is preferred because it keeps the light on continuously. If it is missing, the
     * code falls back to FLASH_MODE_ON without checking its support, and setFlashMode returns
     * false if the camera rejects it.
     */
    public boolean turnOn(@NonNull Camera camera) {
        mIsFlashlightEnabled = true;
        if (isFlashModeAvailable(camera, Camera.Parameters.FLASH_MODE_TORCH)) {
            return setFlashMode(camera, Camera.Parameters.FLASH_MODE_TORCH);
        }
        return setFlashMode(camera, Camera.Parameters.FLASH_MODE_ON);
    }
}
