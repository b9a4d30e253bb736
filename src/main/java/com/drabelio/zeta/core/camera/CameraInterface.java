package com.drabelio.zeta.core.camera;

import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.drabelio.zeta.util2.ZetaLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device camera (android.hardware.Camera): opens it, runs the preview on a surface and hands the preview
 * frames to the listeners.
 */
public class CameraInterface implements Camera.PreviewCallback, Camera.ErrorCallback {
    private static final String TAG = "CameraInterface";

    private Camera camera;
    private boolean front;
    private int orientation;
    private int previewWidth;
    private int previewHeight;
    private volatile boolean previewEnabled = true;
    private CameraCallback callback;
    private final List<com.drabelio.zeta.internal.camera.CameraCallback> frameCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Opens the front or the back camera and turns its display orientation to the screen.
     *
     * @param displayRotation Surface.ROTATION_* of the display
     * @return false when there is no such camera or it cannot be opened
     */
    public synchronized boolean open(boolean front, int displayRotation) {
        release();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int id = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
                break;
            }
            if (id < 0) {
                id = i;
            }
        }
        if (id < 0) {
            return false;
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            ZetaLog.logWarnMessage(TAG, "open camera failed: " + e.getMessage());
            camera = null;
            return false;
        }
        Camera.getCameraInfo(id, info);
        this.front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        int degrees = 90 * rotationIndex(displayRotation);
        orientation = this.front
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        try {
            camera.setDisplayOrientation(orientation);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setErrorCallback(this);
        } catch (RuntimeException e) {
            ZetaLog.logWarnMessage(TAG, "camera setup failed: " + e.getMessage());
            release();
            return false;
        }
        return true;
    }

    private static int rotationIndex(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return 1;
            case Surface.ROTATION_180:
                return 2;
            case Surface.ROTATION_270:
                return 3;
            default:
                return 0;
        }
    }

    public synchronized void startPreview(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            throw new IOException("camera not open");
        }
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    /** display orientation of the preview in degrees */
    public int getOrientation() {
        return orientation;
    }

    /** clockwise rotation in degrees that turns a preview frame upright */
    public int getRotation() {
        return front ? (360 - orientation) % 360 : orientation;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public synchronized Camera.Parameters getCameraParameters() {
        if (camera == null) {
            return null;
        }
        try {
            return camera.getParameters();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public synchronized void autoFocus(List<Camera.Area> focusAreas, Camera.AutoFocusCallback focusCallback) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (focusAreas != null && parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(focusAreas);
            }
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            camera.autoFocus(focusCallback);
        } catch (RuntimeException e) {
            ZetaLog.logWarnMessage(TAG, "autoFocus failed: " + e.getMessage());
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            ZetaLog.logWarnMessage(TAG, "setTorch failed: " + e.getMessage());
        }
    }

    /** the listener of the frames and camera errors */
    public void setCallback(CameraCallback callback) {
        this.callback = callback;
    }

    /** adds a listener of the frames */
    public void addCallback(com.drabelio.zeta.internal.camera.CameraCallback frameCallback) {
        if (frameCallback != null && !frameCallbacks.contains(frameCallback)) {
            frameCallbacks.add(frameCallback);
        }
    }

    public void removeCallback(com.drabelio.zeta.internal.camera.CameraCallback frameCallback) {
        frameCallbacks.remove(frameCallback);
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public synchronized void release() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (RuntimeException e) {
                ZetaLog.logWarnMessage(TAG, "stopPreview failed: " + e.getMessage());
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!previewEnabled || data == null || previewWidth <= 0) {
            return;
        }
        CameraFrame frame = new CameraFrame(ByteBuffer.wrap(data), previewWidth, previewHeight);
        CameraCallback cb = callback;
        if (cb != null) {
            cb.onPreviewFrame(frame);
        }
        for (com.drabelio.zeta.internal.camera.CameraCallback frameCallback : frameCallbacks) {
            frameCallback.onFrame(frame);
        }
    }

    @Override
    public void onError(int error, Camera cam) {
        CameraCallback cb = callback;
        if (cb != null) {
            cb.onCameraError(error);
        }
    }
}
