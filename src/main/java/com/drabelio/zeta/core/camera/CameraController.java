package com.drabelio.zeta.core.camera;

/**
 * A view showing the camera preview.
 */
public interface CameraController {

    CameraInterface getCameraInterface();

    void setCameraCallback(CameraCallback callback);

    /** whether preview frames are handed to the listeners */
    void setPreviewEnabled(boolean enabled);
}
