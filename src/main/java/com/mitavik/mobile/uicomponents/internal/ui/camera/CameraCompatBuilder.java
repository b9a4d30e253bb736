/*
 * Collects camera settings through chained setters, then build() picks an implementation. It
 * returns the Camera2 one only when 4K is requested and Camera2.isFullSupport reports true for the
 * context, and the legacy one otherwise. Each setter stores one field and returns the same
 * builder, and build() passes every stored value to the chosen constructor. Unset fields stay null
 * or false, and the resolution defaults to HD.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitavik.mobile.uicomponents.internal.ui.camera.camera2.Camera2;
import com.mitavik.mobile.uicomponents.internal.ui.camera.legacy.CameraLegacy;
import com.mitavik.mobile.uicomponents.internal.ui.camera.view.AutoFitTextureView;

public class CameraCompatBuilder {

  private Context mContext;
  private CameraCompatCallbacks mCallbacks;
  private boolean mIsFlashlightEnabled;
  private AutoFitTextureView mPreviewView;
  private Resolution mPreferredResolution = Resolution.HD;
  @Nullable private ShutterCallbackCompat mShutterCallbackCompat;

  /**
   * Private, so instances come only from with().
   */
  private CameraCompatBuilder(@NonNull Context context) {
    mContext = context;
  }

  /**
   * Has a side effect: when 4K was requested but Camera2 lacks full support, the stored resolution
   * drops to FULL_HD, so the legacy camera receives FULL_HD rather than UHD_4K. Any other
   * resolution never selects Camera2.
   */
  private boolean shouldSelectCamera2() {
    if (mPreferredResolution == Resolution.UHD_4K) {
      if (Camera2.isFullSupport(mContext)) {
        return true;
      }
      mPreferredResolution = Resolution.FULL_HD;
    }
    return false;
  }

  @NonNull
  public static CameraCompatBuilder with(@NonNull Context context) {
    return new CameraCompatBuilder(context);
  }

  @NonNull
  public CameraCompat build() {
    if (shouldSelectCamera2()) {
      return new Camera2(
          mContext,
          mCallbacks,
          mShutterCallbackCompat,
          mPreviewView,
          mIsFlashlightEnabled,
          mPreferredResolution
      );
    }

    return new CameraLegacy(
        mContext,
        mCallbacks,
        mShutterCallbackCompat,
        mPreviewView,
        mIsFlashlightEnabled,
        mPreferredResolution
    );
  }

  @NonNull
  public CameraCompatBuilder callbacks(@NonNull CameraCompatCallbacks callbacks) {
    mCallbacks = callbacks;
    return this;
  }

  @NonNull
  public CameraCompatBuilder flashlight(boolean isFlashlightEnabled) {
    mIsFlashlightEnabled = isFlashlightEnabled;
    return this;
  }

  @NonNull
  public CameraCompatBuilder preferredResolution(@NonNull Resolution resolution) {
    mPreferredResolution = resolution;
    return this;
  }

  @NonNull
  public CameraCompatBuilder showPreviewOn(@NonNull AutoFitTextureView previewView) {
    mPreviewView = previewView;
    return this;
  }

  @NonNull
  public CameraCompatBuilder shutter(@Nullable ShutterCallbackCompat callback) {
    mShutterCallbackCompat = callback;
    return this;
  }
}
