/*
 * Declares a proxy that passes camera frames, as Image objects or raw byte arrays, to an optional
 * registered callback, and accepts byte buffers.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera;

import android.media.Image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface CameraRawDataProxy {

  void setRawDataCallback(@Nullable RawDataCallback callback);

  void addCallbackBuffer(byte[] bytes);

  void onImage(@NonNull Image image);

  interface RawDataCallback {
    void onImage(@NonNull Image image);

    void onRawData(@NonNull byte[] bytes);
  }
}
