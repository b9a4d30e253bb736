/*
 * Hosts a face-scan camera screen: it builds a camera surface and face engine, loads a UI adapter
 * named in the app's manifest meta-data, and relays engine callbacks (frame states, events,
 * errors, results) to that adapter. Engine callbacks update shared fields (last face state,
 * current liveness action, last bitmap) and post UI work to the main thread. A page-state field
 * tracks INIT, CREATEVIEW, RUNNING, PAUSED and EXIT. Once EXIT is set, pause() becomes a no-op and
 * the activity finishes with a status code built from the exit reason or the engine's result.
 */
package com.drabelio.zeta.zface.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.drabelio.zeta.api.ZetaFaceConfig;
import com.drabelio.zeta.face.base.BaseActivity;
import com.drabelio.zeta.core.camera.CameraController;
import com.drabelio.zeta.core.config.ClientConfigManager;
import com.drabelio.zeta.monitor.EventReporter;
import com.drabelio.zeta.face.monitor.MainThreadRunner;
import com.drabelio.zeta.face.result.ResultCode;
import com.drabelio.zeta.face.result.ResultHolder;
import com.drabelio.zeta.face.state.FrameStateData;
import com.drabelio.zeta.face.state.PreviewData;
import com.drabelio.zeta.a4.task.ActivityHandler;
import com.drabelio.zeta.a4.task.FaceGroupPresenter;
import com.drabelio.zeta.a4.task.PageState;
import com.drabelio.zeta.a4.task.TaskCallback;
import com.drabelio.zeta.a4.task.ViewScaler;
import com.drabelio.zeta.util2.BitmapHelper;
import com.drabelio.zeta.util2.ScreenUtils2;
import com.drabelio.zeta.util2.ZetaLog;
import com.drabelio.zeta.hardware.CameraSurfaceView;
import com.drabelio.zeta.toyger.face.LivenessAction;
import com.drabelio.zeta.toyger.face.ToygerFaceAttr;
import com.drabelio.zeta.zface.ui.ZetaActivityState;
import com.drabelio.zeta.zface.ui.ZetaCameraView;
import com.drabelio.zeta.zface.ui.ZetaColorState;
import com.drabelio.zeta.zface.ui.ZetaErrorCode;
import com.drabelio.zeta.zface.ui.ZetaFaceAlgoProtocol;
import com.drabelio.zeta.zface.ui.ZetaFaceMessage;
import com.drabelio.zeta.zface.ui.ZetaFaceNotifyProtocol;
import com.drabelio.zeta.zface.ui.ZetaFaceUIAdapter;
import com.drabelio.zeta.zface.ui.ZetaFaceViewProtocol;
import com.drabelio.zeta.zface.ui.ZetaInstanceDelegate;
import com.drabelio.zeta.zface.ui.ZetaMotionState;

import java.lang.reflect.Constructor;
import java.util.Map;

public class ZFaceGroupActivity extends BaseActivity implements TaskCallback, ZetaInstanceDelegate {
    private static final String TAG3 = "ZFaceGroupActivity";
    /**
     * Created invisible in onCreate and handed to the engine as its camera controller; it becomes
     * visible through showCameraView() or start().
     */
    public CameraSurfaceView cameraView;

    /**
     * The three protocol fields are normally one adapter object set by loadUiAdapter(); they stay
     * null when no adapter loads, which is why most call sites check for null.
     */
    public ZetaFaceAlgoProtocol algoProtocol;
    public ZetaFaceNotifyProtocol notifyProtocol;
    public ZetaFaceViewProtocol viewProtocol;

    private ZetaCameraView cameraContainer;
    public FaceGroupPresenter faceEngine;
    /**
     * Sits over the camera view in the same container and shows a frozen or blurred frame while
     * the preview is paused or restarting.
     */
    private ImageView lastFrameView;

    /**
     * Holds the most recent face bitmap from showFaceImage(); the previous one is recycled
     * whenever a new one arrives.
     */
    private Bitmap lastBitmap = null;
    private EventReporter lightController;

    /**
     * onPause() sets both flags and onResume() reads them: detection is restarted only after a
     * pause taken while camera permission was missing.
     */
    private boolean cameraAvailable = false, resumeRequested = false;

    private ViewScaler trackingHelper;
    private int previewWidth, previewHeight;
    /**
     * Stays -1 until the first updateUi(); exitResultFor() adds it to cancel codes, so an early
     * exit shifts the base code by -1.
     */
    private int lastFaceState = -1;
    /**
     * Set by engine event -10, cleared by -11, by start(), or when a frame has no face; updateUi()
     * uses it to choose which progress UI to drive.
     */
    private String currentAction;
    private boolean firstResume = true;

    private PageState activityState = PageState.INIT;
    /**
     * Bound to the main looper so delayed finishing runs on the UI thread.
     */
    public ActivityHandler mainHandler = new ActivityHandler(ZFaceGroupActivity.this, Looper.getMainLooper());

    private void applyBlurBackground(Bitmap bitmap) {
        try {
            // Blurring only runs on API 17 and above with a non-null bitmap; otherwise the frame
            // view is left as it is.
            if (bitmap != null && Build.VERSION.SDK_INT >= 17) {
                Bitmap blurBitmap = BitmapHelper.blur(this, bitmap, 25.0F);
                lastFrameView.setVisibility(View.VISIBLE);
                lastFrameView.setBackgroundDrawable(new BitmapDrawable(getResources(), blurBitmap));
            }
        } catch (Throwable throwable) {
            ZetaLog.logThrowable(throwable);
        }
    }

    public boolean checkConfig() {
        // onCreate finishes the activity right away when this returns false, before any view or
        // engine exists.
        if (null == ClientConfigManager.getInstance().getZetaConfig()) {
            ZetaLog.logThrowable(new IllegalStateException("null == ZetaConfig"));
            return false;
        }
        return true;
    }

    private ResultCode exitResultFor(ZetaErrorCode code) {
        // Called before any shared constant is changed; the three cancel cases then add
        // lastFaceState to the constant's errorCode and append a state suffix. For example, with
        // lastFaceState 3 a timeout yields CancelForTimout's code plus 3.
        ResultCode.resetCancelCodes();
        switch (code) {
            case EXIT_BY_INTERRUPT:
                ResultCode interrupt = ResultCode.CancelForInteruptResume;
                interrupt.errorCode += lastFaceState;
                interrupt.message += getFaceStateSuffix(lastFaceState);
                return interrupt;
            case EXIT_BY_CLICK_BACK:
                ResultCode exitDialog = ResultCode.CancelFaceFromExitDialog;
                exitDialog.errorCode += lastFaceState;
                exitDialog.message += getFaceStateSuffix(lastFaceState);
                return exitDialog;
            case EXIT_BY_TIMEOUT:
                ResultCode timeout = ResultCode.CancelForTimout;
                timeout.errorCode += lastFaceState;
                timeout.message += getFaceStateSuffix(lastFaceState);
                return timeout;
            case EXIT_BY_LIMIT:
                return ResultCode.FAILForReachTryLimit;
            case EXIT_BY_PERMISSION_FAIL:
                return ResultCode.CancelForNoPermission;
        }
        // Codes not listed return null; exit() then falls back to the ZetaErrorCode's own code.
        return null;
    }

    private void finishAfterDelay() {
        // Posts to the main thread first and then waits 800 ms on mainHandler, so a successful
        // scan stays on screen briefly before the Success status is returned.
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ResultHolder holder = new ResultHolder();
                        holder.setStatus(ResultCode.Success.errorCode);
                        finishWithResult(holder);
                    }
                }, 800L);
            }
        });
    }

    public FaceGroupPresenter createFaceEngine(TaskCallback callback, CameraController controller) {
        faceEngine = new FaceGroupPresenter(callback, controller);
        return faceEngine;
    }

    private String getFaceStateSuffix(int state) {
        StringBuilder sb = new StringBuilder();
        sb.append("; the last face state is: ");
        // Turns the numeric state into its ZetaFaceMessage enum, so the message names the state
        // and does not show the raw number.
        sb.append(ZetaFaceMessage.getEnum(state));
        return sb.toString();
    }

    private void resumeDetection() {
        boolean checkPermission = hasCameraPermission();
        // Acts only when permission was missing at the last pause: if it has since been granted,
        // the camera is shown and detection restarts; otherwise the adapter is told again that
        // permission failed.
        if (!cameraAvailable) {
            if (checkPermission) {
                showCameraView();
                start();
            } else {
                onCameraPermissionDenied();
            }
        }
    }

    private void initCameraView() {
        // The camera surface doubles as the engine's CameraController, so cameraView must exist
        // before this runs.
        createFaceEngine(this, cameraView);
    }

    private void initTrackingHelper() {
        trackingHelper = new ViewScaler();
        // Attached to the activity; updateUi() drives it during the view-scale action.
        trackingHelper.attachView(this);
    }

    @Override
    public void onPreviewStart() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows a blurred copy of the last face bitmap behind the preview, if one exists,
                // and then tells the algorithm protocol that the previous run has ended.
                applyBlurBackground(getLastBitmap(ZFaceGroupActivity.this));
                if (algoProtocol != null) {
                    algoProtocol.notifyEnd();
                }
            }
        });
    }


    /**
     * 设置camera的预览区域大小
     */
    @Override
    public void setPreviewSize(double previewWidth, double previewHeight) {
        // Resizing is skipped while the camera is hidden or when a dimension is not positive,
        // which also avoids dividing by zero below.
        if (cameraView.getVisibility() != View.VISIBLE) {
            return;
        }

        if (previewWidth <= 0 || previewHeight <= 0) {
            return;
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
        String msg = "";

        // The scale keeps the preview's aspect ratio: portrait keeps the width, so lp.width 720
        // with a 480x640 preview gives height 720/480*640 = 960.
        if (previewWidth < previewHeight) {
            lp.height = (int) (((1.0 * lp.width / previewWidth) * previewHeight));
            cameraView.setLayoutParams(lp);
            cameraView.setBackgroundColor(0);
            msg = "onSurfaceviewInit: width: " + previewWidth + ", height: " + lp.height;
        } else {
            // Landscape keeps the height, so lp.height 1080 with a 1280x720 preview gives width
            // 1080/720*1280 = 1920.
            lp.width = (int) (((1.0 * lp.height / previewHeight) * previewWidth));
            cameraView.setLayoutParams(lp);
            cameraView.setBackgroundColor(0);
            msg = "onSurfaceviewInit: width: " + lp.width + ", height: " + previewHeight;
        }
        Log.d(TAG3, msg);
        // The frozen-frame view gets the same params so it covers the preview exactly.
        lastFrameView.setLayoutParams(lp);
    }


    @Override
    public void setFaceState(int code) {
        // Marked EXIT before finishing so that a later pause() does nothing.
        activityState = PageState.EXIT;
        // Success finishes after the 800 ms delay; any other code finishes at once.
        if (code == ResultCode.Success.errorCode) {
            finishAfterDelay();
        } else {
            finishWithCode(code);
        }
    }

    @Override
    public void showFaceImage(Bitmap bitmap, ToygerFaceAttr faceAttr) {
        if (lastBitmap != null) {
            lastBitmap.recycle();
            lastBitmap = null;
        }

        lastBitmap = bitmap;
    }

    @Override
    public void updateUi(final FrameStateData state) {
        if (state == null) {
            return;
        }
        // Stored on the calling thread before posting, so an exit that follows sees the newest
        // state even if the UI update has not run yet.
        lastFaceState = state.uiDesState;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (notifyProtocol != null) {
                    notifyProtocol.notifyFaceTipsChange(ZetaFaceMessage.getEnum(state.uiDesState));
                    notifyProtocol.notifyScanFaceTotalProgress(state.faceState.progress);
                    // With no active action the runnable returns early, which also skips the
                    // no-face reset below.
                    if (TextUtils.isEmpty(getCurrentAction(ZFaceGroupActivity.this))) {
                        return;
                    }

                    // Head actions report the engine's ball progress as motion state, while the
                    // view-scale action goes to the tracking helper.
                    if (getCurrentAction(ZFaceGroupActivity.this).contains(LivenessAction.ACTION_HEAD)) {
                        float motionProgress = state.faceState.ballProgress;
                        notifyProtocol.notifyOtherInfoChange(getCurrentAction(ZFaceGroupActivity.this), new ZetaMotionState(state.faceState.hasFace, motionProgress));
                    } else if (getCurrentAction(ZFaceGroupActivity.this).equals(LivenessAction.ACTION_VIEW_SCALE)) {
                        getTrackingHelper(ZFaceGroupActivity.this).applyUiMode(state);
                    }

                    // reset the currentAction when no face found.
                    if (!state.faceState.hasFace) {
                        setCurrentAction(ZFaceGroupActivity.this, null);
                    }
                }
            }
        });
    }

    /**
     * 设置具体的算法协议实现类
     */
    public void setAlgoProtocol(ZetaFaceAlgoProtocol algoProtocol) {
        this.algoProtocol = algoProtocol;
    }

    /**
     * 设置具体的协议通知实现类
     */
    public void setNotifyProtocol(ZetaFaceNotifyProtocol notifyProtocol) {
        this.notifyProtocol = notifyProtocol;
    }

    /**
     * setting the UI implementation class.
     */
    public void setViewProtocol(ZetaFaceViewProtocol viewProtocol) {
        this.viewProtocol = viewProtocol;
    }

    @Override
    public void showMessage(final String text) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Photinus text is sent to the adapter as a colour state, always on the UI thread.
                notifyProtocol.notifyOtherInfoChange(LivenessAction.ACTION_PHOTINUS, new ZetaColorState(text));
            }
        });
    }

    @Override
    public void setCapturing(boolean capturing) {
        super.setCapturing(capturing);
        if (null != faceEngine) {
            // Release runs asynchronously; onDestroy calls this before detachView so the engine is
            // released first.
            faceEngine.releaseAsync();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showError(final int code) {
        // The application context is captured so the toast can still show after this activity
        // finishes.
        final Context context = getApplicationContext();
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                String msg = "error:" + ResultCode.fromErrorCode(code).message + " , code:" + code;
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                // Runs after the toast, so a non-success code finishes the activity at once.
                setFaceState(code);
            }
        });
    }

    @Override
    public void onCameraPermissionDenied() {
        if (viewProtocol != null) {
            viewProtocol.onCameraPermissionFailed();
        }
    }

    @Override
    public void exit(ZetaErrorCode code) {
        activityState = PageState.EXIT;
        ResultCode result = exitResultFor(code);
        ResultHolder holder = new ResultHolder();
        // Uses the mapped ResultCode when there is one, else the raw exit code; the engine is
        // notified with the same status that is returned.
        holder.setStatus(result != null ? result.errorCode : code.getErrorCode());
        faceEngine.notifyDelegateExit(holder.getStatus());
        finishWithResult(holder);
    }

    @Override
    public void showCameraView() {
        // Guards against creating the adapter's face view twice.
        if (cameraView.getVisibility() == View.VISIBLE) {
            return;
        }
        cameraView.setVisibility(View.VISIBLE);

        if (viewProtocol != null) {
            viewProtocol.createFaceView(cameraContainer);
        }
    }

    @Override
    public void onBackPressed() {
        // The super call is left out, so back navigation is handled only through the adapter; with
        // no adapter, back does nothing.
        if (viewProtocol != null) {
            viewProtocol.onActivityState(ZetaActivityState.Zeta_Activity_Back_Pressed);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkConfig()) {
            finish();
            return;
        }

        // The order matters: the views must exist before the engine is built on cameraView, and
        // the container wraps views that already exist; the engine starts only after all of them
        // are set up.
        lightController = new EventReporter();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        cameraView = new CameraSurfaceView(this);
        cameraView.setVisibility(View.INVISIBLE);
        lastFrameView = new ImageView(this);

        initCameraView();
        loadUiAdapter();
        setupCameraContainer();

        requestCameraPermission();
        faceEngine.startInit();
    }

    @Override
    public void onDestroy() {
        setCapturing(true);
        if (viewProtocol != null) {
            viewProtocol.onActivityState(ZetaActivityState.Zeta_Activity_Destroyed);
        }
        if (faceEngine != null) {
            faceEngine.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onEvent(int code, Map<String, Object> result) {
        Log.d(TAG3, "onEvent: " + code);
        // negative codes are the engine's progress events
        if (code == -19) {
            algoProtocol.notifyStart();
        } else if (code == -10) {
            currentAction = (String) result.get("result");
            // The view-scale action is driven by the tracking helper and not by the algorithm
            // protocol, so it gets no algo start or end notice.
            if (!currentAction.equals(LivenessAction.ACTION_VIEW_SCALE)) {
                algoProtocol.notifyAlgoStart(currentAction);
            }
            faceEngine.reportWithText("challengeStart", currentAction);
        } else if (code == -14) {
            faceEngine.reportWithText("posDetectEnd", currentAction);
        } else if (code == -11) {
            if (currentAction != null && !currentAction.equals(LivenessAction.ACTION_VIEW_SCALE)) {
                algoProtocol.notifyAlgoEnd(currentAction);
            }
            faceEngine.reportWithText("challengeEnd", currentAction);
            currentAction = null;
        }
        faceEngine.reportWithValue("triggerEvent", code);
    }

    @Override
    public void onPause() {
        Log.d("TAG", "onPause: ");
        if (viewProtocol != null) {
            viewProtocol.onActivityState(ZetaActivityState.Zeta_Activity_Pause);
        }
        ZetaLog.logDebug(TAG3, "onPause");
        // Records camera permission at pause time so that onResume can tell whether the user went
        // off to grant it.
        resumeRequested = true;
        cameraAvailable = hasCameraPermission();

        super.onPause();
    }

    @Override
    public void onRestart() {
        Log.d("TAG", "onRestart: ");
        super.onRestart();
        lightController.reportEnter(true);
    }

    @Override
    public void onResume() {
        Log.d("TAG", "onResume: ");
        super.onResume();
        activityState = PageState.RUNNING;
        // Device info and screen brightness are set only on the first resume; brightness comes
        // from extInfo "screenLight" and is 255 when that value is missing or not an Integer.
        if (firstResume) {
            firstResume = false;
            lightController.reportDeviceInfo(this);
            // setting the screen light value.
            Object screenLightValue = ClientConfigManager.getInstance().getFaceConfig().extInfo.get("screenLight");
            int screenLight = screenLightValue instanceof Integer ? (Integer) screenLightValue : 255;
            ScreenUtils2.setScreenLight(this, screenLight);
        }
        if (viewProtocol != null) {
            viewProtocol.onActivityState(ZetaActivityState.Zeta_Activity_Resume);
        }
        lightController.reportEnter(false);
        // False on the first resume, so the initial permission request in onCreate is not
        // duplicated here.
        if (resumeRequested) {
            resumeDetection();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (viewProtocol != null) {
            viewProtocol.onActivityState(ZetaActivityState.Zeta_Activity_Stop);
        }
    }

    @Override
    public void pause() {
        // Skipped after exit so a finishing page does not grab or show a frame.
        if (activityState == PageState.EXIT) {
            return;
        }
        PreviewData previewData = faceEngine.getPreviewFrame();
        if (null != previewData && null != previewData.rgbData) {
            lastFrameView.setVisibility(View.VISIBLE);
            // Decodes the engine's raw preview bytes and rotates them upright by the frame's
            // rotation, so the frozen image matches what the user saw.
            Bitmap lastFrame = BitmapHelper.decodeFrame(previewData.rgbData.array(), previewData.width, previewData.height, previewData.frameMode);
            ZetaLog.logDebug(TAG3, "showLastFrame(), call getVerticalRotateBitmap(bitmap, " + previewData.rotation + ")");
            Bitmap verticalImage = BitmapHelper.getVerticalRotateBitmap(lastFrame, (float) previewData.rotation);
            lastFrameView.setImageBitmap(verticalImage);
        }
        if (faceEngine != null) {
            faceEngine.pause();
            // Reports the old-to-new page transition before the field changes.
            faceEngine.reportPause(activityState, PageState.PAUSED);
            activityState = PageState.PAUSED;
        }
    }

    @Override
    public void record(String dataType, String groupName, String msg) {
        faceEngine.reportResult(dataType, groupName, msg);
    }

    @Override
    public void start() {
        // Hides the frozen frame, clears any half-done action, then retries the engine and records
        // RUNNING.
        lastFrameView.setVisibility(View.INVISIBLE);
        cameraView.setVisibility(View.VISIBLE);
        currentAction = null;
        if (faceEngine != null) {
            faceEngine.retry();
            faceEngine.reportStart(activityState, PageState.RUNNING);
            activityState = PageState.RUNNING;
        }
    }

    public View getCameraView() {
        return cameraView;
    }

    public void setupCameraContainer() {
        // Both views are stacked in one container; lastFrameView is added last, so it draws above
        // the camera surface.
        cameraContainer = new ZetaCameraView(this);
        cameraContainer.addView(cameraView);
        cameraContainer.addView(lastFrameView);
        initTrackingHelper();
    }

    /**
     * Attempt to load the correspond UI provider via the ApplicationInfo meta-data item.
     */
    public void loadUiAdapter() {
        Context context = getContext();
        try {
            // The adapter class comes from the manifest meta-data key and must have a constructor
            // taking (ZFaceGroupActivity, ZetaInstanceDelegate, ZetaFaceConfig); this activity
            // fills both of the first two parameters.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String uiProtocol = bundle.getString("com.drabelio.zeta.zface.ui");
            if (!TextUtils.isEmpty(uiProtocol)) {
                Class clazz = Class.forName(uiProtocol);
                Constructor function = clazz.getConstructor(ZFaceGroupActivity.class, ZetaInstanceDelegate.class, ZetaFaceConfig.class);
                ZetaFaceUIAdapter adapter = (ZetaFaceUIAdapter) function.newInstance(this, this, ClientConfigManager.getInstance().getFaceConfig());
                System.out.println(adapter);
                // CREATEVIEW is set only when an adapter is built, and the single adapter object
                // is cast to all three protocols.
                activityState = PageState.CREATEVIEW;
                setViewProtocol((ZetaFaceViewProtocol) adapter);
                setNotifyProtocol((ZetaFaceNotifyProtocol) adapter);
                setAlgoProtocol((ZetaFaceAlgoProtocol) adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static-style accessors are used from the anonymous runnables to read or change this
     * activity's fields.
     */
    private Bitmap getLastBitmap(ZFaceGroupActivity activity) {
        return activity.lastBitmap;
    }

    private static String getCurrentAction(ZFaceGroupActivity activity) {
        return activity.currentAction;
    }

    private static String setCurrentAction(ZFaceGroupActivity activity, String action) {
        activity.currentAction = action;
        return action;
    }

    private ViewScaler getTrackingHelper(ZFaceGroupActivity activity) {
        return activity.trackingHelper;
    }


}
