/*
 * Receives camera events: a missing back camera, errors as integer codes, and readiness.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera;

public interface CameraCompatCallbacks {

  void onBackFacingCameraNotFound();

  void onCameraError(int error);

  void onCameraReady();
}
