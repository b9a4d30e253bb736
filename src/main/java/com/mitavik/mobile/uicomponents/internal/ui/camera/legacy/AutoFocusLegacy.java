/*
 * Sets focus modes and focus areas on a legacy android.hardware.Camera after checking device and
 * parameter support, and does nothing when that support is missing. Each change reads the current
 * parameters, edits one field and writes them back with setParameters. auto and continuous accept
 * a null camera and skip it silently.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera.legacy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraFeaturesCompat;
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraPreviewInfo;
import com.mitavik.mobile.uicomponents.internal.utils.Logger;

import java.util.Collections;
import java.util.List;

public class AutoFocusLegacy {

  private final Context mContext;

  AutoFocusLegacy(@NonNull Context context) {
    mContext = context;
  }

  private static final String TAG = "AutoFocusLegacy";

  private boolean isFocusAreaSupported(@Nullable Camera camera) {
    return camera != null && camera.getParameters().getMaxNumFocusAreas() > 0;
  }

  private boolean isFocusModeAvailable(@Nullable Camera camera, @NonNull String focusMode) {
    if (camera == null) {
      return false;
    }
    List<String> supportedFocusModes = camera.getParameters().getSupportedFocusModes();
    return supportedFocusModes != null && supportedFocusModes.contains(focusMode);
  }

  /**
   * Applies the mode only when hasAutoFocus passes; otherwise it logs at info level and leaves the
   * parameters unchanged. Callers have already checked that this exact mode is listed.
   */
  private void setFocusMode(@NonNull Camera camera, @NonNull String focusMode) {
    if (hasAutoFocus(camera)) {
      Camera.Parameters parameters = camera.getParameters();
      parameters.setFocusMode(focusMode);
      camera.setParameters(parameters);
    } else {
      Logger.i(TAG, "Focus modes are not supported.");
    }
  }

  public void auto(@Nullable Camera camera) {
    if (isFocusModeAvailable(camera, Camera.Parameters.FOCUS_MODE_AUTO)) {
      setFocusMode(camera, Camera.Parameters.FOCUS_MODE_AUTO);
    }
  }

  void continuous(@Nullable Camera camera) {
    if (isFocusModeAvailable(camera, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
      setFocusMode(camera, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }
  }

  /**
   * True only if the package manager reports the autofocus feature and the camera lists
   * continuous-picture or auto mode. A null mode list counts as unsupported.
   */
  boolean hasAutoFocus(@NonNull Camera camera) {
    if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
      return false;
    }
    List<String> supportedFocusModes = camera.getParameters().getSupportedFocusModes();
    return supportedFocusModes != null
        && (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
            || supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO));
  }

  public void setFocusArea(
      @NonNull Camera camera,
      @NonNull CameraFeaturesCompat.Area area,
      @NonNull CameraPreviewInfo cameraPreviewInfo
  ) {
    // A maximum of zero focus areas means areas are unsupported, so nothing is set. Otherwise the
    // single area, oriented by the preview orientation, replaces any existing focus areas.
    if (isFocusAreaSupported(camera)) {
      Camera.Parameters parameters = camera.getParameters();
      parameters.setFocusAreas(Collections.singletonList(AreaLegacy.convertToCameraArea(area,
          cameraPreviewInfo.getOrientation())));
      camera.setParameters(parameters);
    }
  }
}
