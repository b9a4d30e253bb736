package com.mitavik.mobile.uicomponents.internal.ui.camera;

/**
 * Receives the result of an auto focus request.
 */
public interface CameraFocusCallback {
    void onAutoFocus(boolean isSuccess);
}
