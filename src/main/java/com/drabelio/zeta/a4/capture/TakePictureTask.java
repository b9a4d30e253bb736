/*
 * Runs the photo step of a document capture. On start it takes the bottom bar and mask view from
 * the task input, registers for camera frames, focuses on the document frame after 500 ms and arms
 * a timeout. onFrame keeps converting the newest frame until the take-photo button sets the
 * pending flag; the next frame then shows the held frame and stores it under "docImage". Confirm
 * publishes the image map and succeeds, retake returns to capture and bumps the retry count, and
 * the timeout and exit-dialog paths end through onError.
 */
package com.drabelio.zeta.a4.capture;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.drabelio.zeta.R2;
import com.drabelio.zeta.api.ZetaDocConfig;
import com.drabelio.zeta.internal.bottom.BottomView;
import com.drabelio.zeta.internal.camera.CameraCallback;
import com.drabelio.zeta.core.camera.CameraFrame;
import com.drabelio.zeta.core.camera.CameraInterface;
import com.drabelio.zeta.internal.controller.CameraController;
import com.drabelio.zeta.task.engine.TaskEngine;
import com.drabelio.zeta.face.result.ResultCode;
import com.drabelio.zeta.task.DocTaskBase;
import com.drabelio.zeta.doc.util.ZdocRecorder;
import com.drabelio.zeta.internal.ui.CaptureState;
import com.drabelio.zeta.util2.FocusAreaUtils;
import com.drabelio.zeta.toyger.algorithm.TGFrame;
import com.drabelio.zeta.zdoc.ui.hint.MaskAndMessageViewWrapper;

import java.util.HashMap;
import java.util.List;

/**
 * Responsible for taking photos.
 */
public class TakePictureTask extends DocTaskBase implements CameraCallback, CameraController.ControllerCallback {

    //Whether the last camera frame should be kept as the captured photo
    private boolean pendingFrame = false;

    /**
     * Created in start and used only for the delayed focus; stop clears every callback it holds.
     */
    private Handler handler;

    //Cache all images that take succeed.
    private HashMap<String, TGFrame> imageMap = new HashMap<>();

    private BottomView photoView;
    private MaskAndMessageViewWrapper maskView;
    private CameraInterface cameraInterface;
    /**
     * The take-photo and retake buttons switch this between CAPTURE and USER_CONFIRM.
     */
    private CaptureState captureState = CaptureState.CAPTURE;
    private CameraController cameraController;
    /**
     * Newest converted frame. It is null until the first onFrame, so a pending flag set before any
     * frame arrives waits for a later one.
     */
    private TGFrame lastFrame;
    /**
     * Starts at 1, so the first report sent in start is 1; each retake or restart increments it
     * before reporting.
     */
    private int retryCount = 1;
    /**
     * Created once in start and rescheduled as the same instance by onRestart.
     */
    private TimeoutTask timeoutTask;

    /**
     * These static accessors let the anonymous listeners in start reach private and inherited
     * state.
     */
    public static MaskAndMessageViewWrapper getMaskView(TakePictureTask task) {
        return task.maskView;
    }

    public static CaptureState getCaptureState(TakePictureTask task) {
        return task.captureState;
    }

    /**
     * If reading the flag throws, showExitDialog stays true and the controller path is taken; only
     * an explicit false ends the task with the exit-dialog cancel code.
     */
    private void checkExitDialog() {
        boolean showExitDialog = true;
        try {
            showExitDialog = R2.bool.show_exit_dialog();
        } catch (Exception ignore) {
            //do nothing
        }
        if (showExitDialog) {
            cameraController.updateState(null);
        } else {
            onError(ResultCode.CancelFaceFromExitDialog);
        }
    }

    /**
     * Returns the value it stores so a caller can pass it straight on, as the button listeners do
     * with updateState.
     */
    public static CaptureState setCaptureState(TakePictureTask task, CaptureState uerConfirm) {
        task.captureState = uerConfirm;
        return uerConfirm;
    }

    public static ImageView getImageView(TakePictureTask task) {
        return task.coverImage;
    }

    /**
     * The tracker accessors return the same resultCollector under different names.
     */
    public static ZdocRecorder getRetakeTracker(TakePictureTask task) {
        return task.resultCollector;
    }

    public static ZetaDocConfig getCaptureConfig(TakePictureTask task) {
        return task.docConfig;
    }

    /**
     * Pre-increments, e.g. a count of 1 becomes 2 and 2 is returned.
     */
    public static int nextRetryCount(TakePictureTask task) {
        task.retryCount += 1;
        return task.retryCount;
    }

    public static ZdocRecorder getCaptureTracker(TakePictureTask task) {
        return task.resultCollector;
    }

    public static ZdocRecorder getConfirmTracker(TakePictureTask task) {
        return task.resultCollector;
    }

    public static ZetaDocConfig getDocConfig(TakePictureTask task) {
        return task.docConfig;
    }

    public static BottomView getPhotoView(TakePictureTask task) {
        return task.photoView;
    }

    public static ZdocRecorder getTakePhotoTracker(TakePictureTask task) {
        return task.resultCollector;
    }

    public static void markPendingFrame(TakePictureTask task) {
        task.setPendingFrame();
    }

    public static HashMap getImageMap(TakePictureTask task) {
        return task.imageMap;
    }

    public static void putParam(TakePictureTask task, String key, Object value) {
        task.putOutput(key, value);
    }

    public static ZdocRecorder getTaskTracker(TakePictureTask task) {
        return task.resultCollector;
    }

    @Override
    public void onFrame(CameraFrame frame) {
        // After take-photo sets the flag, the next frame is not converted; the previously held
        // frame is shown and stored instead, and the flag is cleared so later frames go back to
        // being converted.
        if (pendingFrame && null != lastFrame) {
            showFrame(lastFrame);
            pendingFrame = false;
            // A second capture overwrites this single key, so the map holds at most one image.
            imageMap.put("docImage", lastFrame);
        } else {
            lastFrame = toTGFrame(frame);
        }
    }

    private void setPendingFrame() {
        pendingFrame = true;
    }

    @Override
    public void onFocus(double focus, double diff) {
        //do nothing
    }

    //manual focus area
    public void focusAt(Rect rect) {
        if (null == cameraInterface) {
            return;
        }
        // Centre of the rect, e.g. left 100, right 300, top 200, bottom 400 gives (200, 300).
        float centerX = (rect.left + rect.right) / 2f;
        float centerY = (rect.top + rect.bottom) / 2f;
        // Converts the centre into camera focus areas using the preview view's size and the camera
        // orientation.
        List<Camera.Area> focusAreas = FocusAreaUtils.getFocusAreas(centerX, centerY, cameraView.getWidth(), cameraView.getHeight(), cameraInterface.getOrientation());
        cameraInterface.autoFocus(focusAreas, new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                //do nothing
            }
        });
    }

    @Override
    public void onError(ResultCode resultCode) {
        // Outputs are written before fail so they are set when the task ends.
        putOutput("code", String.valueOf(resultCode.errorCode));
        putOutput("message", resultCode.message);
        fail();
    }

    /**
     * Start capture task.
     * Main lifecycle entry
     *
     * @param engine task engine of current task.
     * @param input output data from last task.
     * @see TaskEngine
     * @see DocTaskBase
     */
    @Override
    public void start(TaskEngine engine, HashMap<String, Object> input) {
        super.start(engine, input);
        cameraInterface = cameraView.getCameraInterface();
        // Reports the initial retry count of 1 for the first attempt.
        resultCollector.reportTakePicture(retryCount);
        cameraController = new CameraController(activity, this);
        cameraView.setCameraCallback(this);
        // Subscribes this task to camera frames, which arrive in onFrame.
        cameraInterface.addCallback(this);
        // Both objects are looked up by class name, so an earlier task must have stored them under
        // those keys.
        photoView = (BottomView) getInput(BottomView.class.getName());
        maskView = (MaskAndMessageViewWrapper) getInput(MaskAndMessageViewWrapper.class.getName());
        handler = new Handler();

        //focus on the document frame
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusAt(getMaskView(TakePictureTask.this).getDocFrame());
            }
        }, 500);

        photoView.setOnTakePhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the bar and mask to the confirm state, then sets the pending flag so
                // the next camera frame captures the held image.
                getPhotoView(TakePictureTask.this).updateState(setCaptureState(TakePictureTask.this, CaptureState.USER_CONFIRM), getDocConfig(TakePictureTask.this));
                getMaskView(TakePictureTask.this).setStateVisibility(getCaptureState(TakePictureTask.this));
                getTakePhotoTracker(TakePictureTask.this).reportClickButton(getCaptureState(TakePictureTask.this).toString(), "take_photo");
                markPendingFrame(TakePictureTask.this);
            }
        });
        photoView.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishes the map object itself as "imageMap" before the task succeeds.
                putParam(TakePictureTask.this, "imageMap", getImageMap(TakePictureTask.this));
                getConfirmTracker(TakePictureTask.this).reportClickButton(getCaptureState(TakePictureTask.this).toString(), "photo_confirm");
                getTaskTracker(TakePictureTask.this).reportTaskEnd("TakePictureTask");
                succeed();
            }
        });

        photoView.setOnReTakePhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to capture and hides the cover image; the stored image stays in the map
                // until the next capture overwrites it.
                getPhotoView(TakePictureTask.this).updateState(setCaptureState(TakePictureTask.this, CaptureState.CAPTURE), getCaptureConfig(TakePictureTask.this));
                getMaskView(TakePictureTask.this).setStateVisibility(getCaptureState(TakePictureTask.this));
                getImageView(TakePictureTask.this).setVisibility(View.INVISIBLE);
                getRetakeTracker(TakePictureTask.this).reportClickButton(getCaptureState(TakePictureTask.this).toString(), "retake");
                getCaptureTracker(TakePictureTask.this).reportTakePicture(nextRetryCount(TakePictureTask.this));
            }
        });
        // When it fires, the task fails with the timeout result code.
        timeoutTask = new TimeoutTask();
        scheduleTimeout(timeoutTask);
    }

    @Override
    public void onShow() {
        //do nothing
    }

    @Override
    public void onIndexChanged(int index) {
        super.onIndexChanged(index);
        // Index 4 stops the camera and timer and index 5 runs the exit-dialog check; other indices
        // get only the base handling.
        if (index == 4) {
            stop();
        } else if (index == 5) {
            checkExitDialog();
        }
    }

    @Override
    public void onHide() {
        // Setting the flag makes the next incoming frame store lastFrame as the image; the timer
        // is cancelled too.
        setPendingFrame();
        cancelTimer();
    }

    @Override
    public void onDisplayChanged(int rotation) {
        //do nothing
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRestart(int index) {
        // A restart counts as a new attempt, so the count is bumped and reported, the cover hidden
        // and the same timeout rescheduled.
        retryCount += 1;
        resultCollector.reportTakePicture(retryCount);
        coverImage.setVisibility(View.INVISIBLE);
        scheduleTimeout(timeoutTask);
    }

    @Override
    public void stop() {
        // Drops the pending delayed focus before releasing the camera and cancelling the timer.
        handler.removeCallbacksAndMessages(null);
        if (null != cameraInterface) {
            cameraInterface.release();
        }
        cancelTimer();
    }

    public class TimeoutTask implements Runnable {
        private TimeoutTask() {
        }

        @Override
        public void run() {
            onError(ResultCode.CancelDocFromTimout);
        }
    }
}
