package com.drabelio.zeta.core.camera;

/**
 * Listener of the camera view and the camera. Every event has an empty default, so a listener implements
 * only the events it needs.
 */
public interface CameraCallback {

    /** the surface exists and the camera preview runs */
    default void onSurfaceCreated() {
    }

    /** size of the preview as shown (width and height in display orientation) */
    default void onSurfaceChanged(double previewWidth, double previewHeight) {
    }

    default void onSurfaceDestroyed() {
    }

    /** a preview frame, while frames are enabled on the camera */
    default void onPreviewFrame(CameraFrame frame) {
    }

    /** the camera could not be opened or failed (android.hardware.Camera error code, -1 if it cannot be opened) */
    default void onCameraError(int error) {
    }
}
