/*
 * Declares the camera contract that both builder-chosen implementations fulfil: opening, releasing
 * and destroying, readiness and flashlight control, plus negative error codes.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera;

public interface CameraCompat extends CameraFeaturesCompat {

  int ERROR_NOT_OPEN = -1;
  int ERROR_PREVIEW_FAILED = -2;
  int ERROR_AUTO_FOCUS = -10;
  int ERROR_CAPTURE_FAILED = -100;

  void open();

  void release();

  boolean hasCamera();

  boolean isCameraReady();

  boolean hasFlashlight();

  boolean isFlashlightEnabled();

  void setFlashlightEnabled(boolean enabled);

  void destroy();
}
