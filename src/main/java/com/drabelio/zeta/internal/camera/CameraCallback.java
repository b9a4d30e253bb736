package com.drabelio.zeta.internal.camera;

import com.drabelio.zeta.core.camera.CameraFrame;

/**
 * Listener of the preview frames of the camera (CameraInterface.addCallback).
 */
public interface CameraCallback extends com.drabelio.zeta.core.camera.CameraCallback {

    void onFrame(CameraFrame frame);

    /** focus measure of the frame and its change */
    void onFocus(double focus, double diff);
}
