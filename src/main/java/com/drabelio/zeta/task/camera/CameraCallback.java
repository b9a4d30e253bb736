package com.drabelio.zeta.task.camera;

import com.drabelio.zeta.core.camera.CameraFrame;
import com.drabelio.zeta.face.result.ResultCode;

/**
 * Listener of the camera view on the document page: preview start, preview size and frame events.
 */
public interface CameraCallback extends com.drabelio.zeta.core.camera.CameraCallback {

    /** the preview runs; previewSize is its pixel count */
    void onPreviewStarted(int previewSize);

    /** size of the preview as shown (display orientation) */
    void onPreviewSizeChanged(double previewWidth, double previewHeight);

    void onCameraClosed();

    /** number of frames since the preview started */
    void onFrameChanged(int frameCounter);

    void onCameraEvent(CameraFrame frame);

    void onError(ResultCode resultCode);
}
