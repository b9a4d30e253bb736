package com.drabelio.zeta.internal.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.view.Display;

import com.drabelio.zeta.R2;
import com.drabelio.zeta.face.result.ResultCode;
import com.drabelio.zeta.internal.ui.CaptureState;

/**
 * Page controller of the picture step: the exit dialog, the activity's pause and the display rotation.
 */
public class CameraController {

    public interface ControllerCallback {
        void onError(ResultCode resultCode);

        /** the capture page is shown again */
        void onShow();

        /** the capture page is covered (dialog) */
        void onHide();

        void onDisplayChanged(int rotation);

        void onPause();

        /** the capture starts over after the page was covered */
        void onRestart(int index);
    }

    private final Activity activity;
    private final ControllerCallback callback;
    private AlertDialog exitDialog;
    private int restarts;

    public CameraController(Activity activity, ControllerCallback callback) {
        this.activity = activity;
        this.callback = callback;
        final DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }

            @Override
            public void onDisplayChanged(int displayId) {
                if (displayId == Display.DEFAULT_DISPLAY) {
                    CameraController.this.callback.onDisplayChanged(
                            CameraController.this.activity.getWindowManager().getDefaultDisplay().getRotation());
                }
            }
        };
        if (displayManager != null) {
            displayManager.registerDisplayListener(displayListener, null);
        }
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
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
                    if (displayManager != null) {
                        displayManager.unregisterDisplayListener(displayListener);
                    }
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    /**
     * Moves the page to a capture state; null leaves the capture: the user confirms in a dialog, or goes on.
     */
    public void updateState(CaptureState state) {
        if (state != null) {
            callback.onShow();
            return;
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        callback.onHide();
        exitDialog = new AlertDialog.Builder(activity)
                .setMessage(R2.string.zdoc_exit_message())
                .setCancelable(false)
                .setPositiveButton(R2.string.zdoc_exit_confirm(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onError(ResultCode.CancelDocFromExitDialog);
                    }
                })
                .setNegativeButton(R2.string.zdoc_exit_continue(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restarts++;
                        callback.onRestart(restarts);
                        callback.onShow();
                    }
                })
                .create();
        exitDialog.show();
    }
}
