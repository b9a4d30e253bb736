package com.mitavik.mobile.uicomponents.internal.ui.camera;

/**
 * Called at the moment the picture is taken (e.g. to play a shutter sound).
 */
public interface ShutterCallbackCompat {
    void onShutter();
}
