package com.drabelio.zeta.hardware;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.drabelio.zeta.ResourceIds;
import com.drabelio.zeta.api.ZetaFaceConfig;
import com.drabelio.zeta.core.camera.CameraCallback;
import com.drabelio.zeta.core.camera.CameraController;
import com.drabelio.zeta.core.camera.CameraFrame;
import com.drabelio.zeta.core.camera.CameraInterface;
import com.drabelio.zeta.core.config.ClientConfigManager;
import com.drabelio.zeta.face.result.ResultCode;

import java.io.IOException;

/**
 * Shows the camera preview: opens the camera when the surface exists (front camera for face scans, back camera
 * for documents) and closes it when the surface goes.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, CameraController {
    private final CameraInterface cameraInterface = new CameraInterface();
    private CameraCallback callback;
    private int frameCounter;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        // per-frame events for the listeners of the document page
        cameraInterface.addCallback(new com.drabelio.zeta.internal.camera.CameraCallback() {
            @Override
            public void onFrame(CameraFrame frame) {
                CameraCallback cb = callback;
                if (cb instanceof com.drabelio.zeta.task.camera.CameraCallback) {
                    frameCounter++;
                    ((com.drabelio.zeta.task.camera.CameraCallback) cb).onFrameChanged(frameCounter);
                    ((com.drabelio.zeta.task.camera.CameraCallback) cb).onCameraEvent(frame);
                }
            }

            @Override
            public void onFocus(double focus, double diff) {
            }
        });
    }

    /** the camera of the preview view (id "surface") of the activity */
    public static CameraInterface getController(Activity activity) {
        CameraSurfaceView view = (CameraSurfaceView) activity.findViewById(ResourceIds.id.surface);
        return view != null ? view.getCameraInterface() : null;
    }

    @Override
    public CameraInterface getCameraInterface() {
        return cameraInterface;
    }

    @Override
    public void setCameraCallback(CameraCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setPreviewEnabled(boolean enabled) {
        cameraInterface.setPreviewEnabled(enabled);
    }

    private int displayRotation() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager != null ? windowManager.getDefaultDisplay().getRotation() : 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        boolean front = ClientConfigManager.getInstance().getConfig() instanceof ZetaFaceConfig;
        boolean opened = cameraInterface.open(front, displayRotation());
        if (opened) {
            try {
                cameraInterface.startPreview(holder);
            } catch (IOException | RuntimeException e) {
                cameraInterface.release();
                opened = false;
            }
        }
        CameraCallback cb = callback;
        if (!opened) {
            if (cb != null) {
                cb.onCameraError(-1);
            }
            if (cb instanceof com.drabelio.zeta.task.camera.CameraCallback) {
                ((com.drabelio.zeta.task.camera.CameraCallback) cb).onError(ResultCode.FAILForCameraOpenError);
            }
            return;
        }
        frameCounter = 0;
        int width = cameraInterface.getPreviewWidth();
        int height = cameraInterface.getPreviewHeight();
        boolean turned = cameraInterface.getOrientation() % 180 != 0;
        double shownWidth = turned ? height : width;
        double shownHeight = turned ? width : height;
        if (cb != null) {
            cb.onSurfaceCreated();
            cb.onSurfaceChanged(shownWidth, shownHeight);
        }
        if (cb instanceof com.drabelio.zeta.task.camera.CameraCallback) {
            ((com.drabelio.zeta.task.camera.CameraCallback) cb).onPreviewStarted(width * height);
            ((com.drabelio.zeta.task.camera.CameraCallback) cb).onPreviewSizeChanged(shownWidth, shownHeight);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraCallback cb = callback;
        if (cb != null) {
            cb.onSurfaceDestroyed();
        }
        cameraInterface.release();
        if (cb instanceof com.drabelio.zeta.task.camera.CameraCallback) {
            ((com.drabelio.zeta.task.camera.CameraCallback) cb).onCameraClosed();
        }
    }
}
