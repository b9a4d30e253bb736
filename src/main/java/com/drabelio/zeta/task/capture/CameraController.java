package com.drabelio.zeta.task.capture;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.drabelio.zeta.core.camera.CameraInterface;
import com.drabelio.zeta.face.result.ResultCode;
import com.drabelio.zeta.hardware.CameraSurfaceView;

/**
 * Starts the camera of the document page: frames flow once the capture starts; the activity's pause and
 * resume are passed on to the callback.
 */
public class CameraController {

    public interface CameraCallback {
        void onResume();

        void onPause();

        void onError(ResultCode resultCode);
    }

    private final Activity activity;
    private final CameraCallback callback;

    public CameraController(Activity activity, CameraCallback callback) {
        this.activity = activity;
        this.callback = callback;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == CameraController.this.activity) {
                    CameraController.this.callback.onResume();
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == CameraController.this.activity) {
                    CameraController.this.callback.onPause();
                }
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == CameraController.this.activity) {
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    /** lets the preview frames through to the listeners */
    public void startCapture() {
        CameraInterface cameraInterface = CameraSurfaceView.getController(activity);
        if (cameraInterface == null || cameraInterface.getCameraParameters() == null) {
            callback.onError(ResultCode.FAILForCameraOpenError);
            return;
        }
        cameraInterface.setPreviewEnabled(true);
    }
}
