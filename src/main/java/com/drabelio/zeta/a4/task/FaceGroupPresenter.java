/*
 * Runs face liveness detection: camera preview frames become TGFrame objects, get the latest
 * sensor data attached, and go to a ToygerFaceService. The service calls back with state updates,
 * high-quality frames, events and a final success, which are passed on to the TaskCallback view.
 * The constructor wires the camera callbacks, sets the rotation, enables preview, attaches the
 * view and starts sensor collection. startInit must run next: it creates the fpsCounter that later
 * callbacks use and registers this object with the service. The paused and attached flags are
 * shared by all callbacks and decide whether frames are processed and whether the view is told.
 */
package com.drabelio.zeta.a4.task;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.drabelio.zeta.core.camera.CameraCallback;
import com.drabelio.zeta.core.camera.CameraController;
import com.drabelio.zeta.core.camera.CameraFrame;
import com.drabelio.zeta.core.camera.CameraInterface;
import com.drabelio.zeta.face.result.ResultCode;
import com.drabelio.zeta.face.state.FrameStateData;
import com.drabelio.zeta.face.state.PreviewData;
import com.drabelio.zeta.monitor.EventReporter;
import com.drabelio.zeta.monitor.FpsCounter;
import com.drabelio.zeta.monitor.ThreadHelper;
import com.drabelio.zeta.sensor.SensorCollectManager;
import com.drabelio.zeta.toyger.algorithm.TGFrame;
import com.drabelio.zeta.toyger.face.ToygerFaceAttr;
import com.drabelio.zeta.toyger.face.ToygerFaceCallback;
import com.drabelio.zeta.toyger.face.ToygerFaceInfo;
import com.drabelio.zeta.toyger.face.ToygerFaceService;
import com.drabelio.zeta.toyger.face.ToygerFaceState;
import com.drabelio.zeta.util2.StringUtils;
import com.drabelio.zeta.util2.ZetaLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceGroupPresenter implements CameraCallback, ToygerFaceCallback {
    private static final String TAG = "ZFaceGroupPresenter";
    private EventReporter reporter;
    private ToygerFaceService faceService = new ToygerFaceService();

    public TaskCallback view;
    public CameraController camera;
    public CameraInterface cameraInterface;
    public SensorCollectManager sensorManager;

    /**
     * Rotation written into every TGFrame and into previewFrame; the constructor replaces this
     * default through initRotation, and each surface change recomputes it.
     */
    private int rotation = 270;
    /**
     * Attributes from the latest high-quality frame, sent with the liveness-end report on success;
     * they stay null if no such frame came first.
     */
    private ToygerFaceAttr lastAttr;
    /**
     * Gates most view calls, so a detached view gets no UI updates or errors; the view is still
     * called directly on some paths, such as event -16 and a failed startInit.
     */
    private boolean attached = false;

    /**
     * While true, frames are not passed to the service and state updates are refused; success sets
     * it, and resume or retry clears it.
     */
    private boolean paused = false;
    private int frameCount = 0;
    private int stateCount = 0;
    /**
     * Set by event -17 and copied into the success meta map so the result tasks can read it.
     */
    private boolean needScreenCapture = false;
    private FpsCounter fpsCounter;
    private boolean firstFrame = true;
    /**
     * Refreshed on every frame while attached, holding the frame's own buffer object and size, so
     * readers see the most recent preview.
     */
    public PreviewData previewFrame = new PreviewData();

    @Override
    public void onCameraError(int error) {
        ZetaLog.logWarnMessage(TAG, "exception|camera error : " + error);
        notifyExit(ResultCode.FAILForCameraOpenError.errorCode);
    }

    @Override
    public void onPreviewFrame(final CameraFrame cameraFrame) {
        if (firstFrame) {
            firstFrame = false;
        }
        if (!paused) {
            frameCount++;
        }

        try {
            ByteBuffer buffer = cameraFrame.getBuffer();

            if (attached) {
                previewFrame.rgbData = buffer;
                previewFrame.rotation = rotation;
                previewFrame.width = cameraFrame.getWidth();
                previewFrame.height = cameraFrame.getHeight();
            }

            TGFrame tgFrame = null;
            // A null buffer produces no TGFrame, so that frame is skipped.
            if (buffer != null) {
                tgFrame = new TGFrame(buffer, cameraFrame.getWidth(),
                        cameraFrame.getHeight(), rotation, 0, 0);

                // Sensor data is attached only when non-empty; otherwise the frame keeps the
                // default value of that field.
                if (sensorManager != null && !TextUtils.isEmpty(sensorManager.getSensorData())) {
                    tgFrame.sensor_data = sensorManager.getSensorData();
                }
            }

            if (paused) {
                return;
            }

            // faceService becomes null after releaseService, so frames that arrive after release
            // are dropped here.
            if (faceService != null && tgFrame != null) {
                faceService.processImage(tgFrame);
            }
        } catch (Throwable e) {
            ZetaLog.logWarnMessage(TAG, "exception|onPreviewFrame|" + e.getMessage());
        }
    }

    @Override
    public boolean onStateUpdated(ToygerFaceState faceState, ToygerFaceAttr attr, Map<String, Object> ext) {
        if (paused) {
            return false;
        }
        stateCount++;

        fpsCounter.onFrame(reporter.getFaceService());

        FrameStateData data = new FrameStateData();
        data.uiDesState = faceState.getMessageCode();
        data.attr = attr;
        data.faceState = faceState;
        data.extMap = ext;
        if (attached) {
            view.updateUi(data);
        }
        return true;
    }

    @Override
    public boolean onToygerSuccess(List<ToygerFaceInfo> bestFaceInfos, Map<String, Object> meta) {
        ZetaLog.logDebug(TAG, "onToygerSuccess|isPaused|" + paused);
        // Pausing first stops any more frames and state updates from reaching the service or view
        // while the result tasks run.
        pause();
        reporter.reportLivenessEnd(lastAttr);
        innerHandleSuccess(bestFaceInfos, meta);
        return true;
    }

    @Override
    public boolean onHighQualityFrame(Bitmap faceImage, ToygerFaceAttr attr) {
        ZetaLog.logDebug(TAG, "route|onFrameQualify");
        // Saved for the liveness-end report in onToygerSuccess.
        lastAttr = attr;
        if (attached) {
            view.showFaceImage(faceImage, attr);
        }
        return true;
    }

    @Override
    public boolean onEvent(final int eventId, final Map<String, Object> info) {
        ZetaLog.logDebug(TAG, "route|onEvent:" + eventId);

        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (attached) {
                    view.onEvent(eventId, info);
                }
            }
        });
        // event ids are defined by the native face service
        switch (eventId) {
            // On init error the view gets an exit only when a subErrorCode is present, but the
            // error is reported either way.
            case -4: {
                Integer subErrorCode = (Integer) info.get("subErrorCode");
                if (subErrorCode != null) {
                    notifyExit(subErrorCode);
                }
                reporter.reportInitError(info);
                break;
            }
            case 1: {
                ZetaLog.logDebug(TAG, getClass().getSimpleName() + "onEvent init success");
                // Ends the algorithm-load timing that startInit began.
                fpsCounter.endAlgLoad();
                reporter.reportEventWithParams("algoInitSuccess", null);
                break;
            }
            case 4:
                notifyExit(ResultCode.FAILForLoadModelError.errorCode);
                break;
            case -3: {
                info.get("data");
                notifyExit(ResultCode.FAILForLivenessError.errorCode);
                break;
            }
            case -7:
                reporter.reportFaceInfoKey(info);
                break;
            case -11:
                onDetectResult(eventId, info);
                break;
            case -15:
                onPhotinusStart(eventId, info);
                break;
            // The result string is reported as the value of a face-status-change event.
            case -12: {
                String rollbackReason = (String) info.get("result");
                reporter.reportEventKeyed(rollbackReason, "algoDetails", "faceStatusChange");
                break;
            }
            case -13:
                reporter.reportSeed(info);
                break;
            case -17:
                needScreenCapture = true;
                break;
            case -16:
                view.showMessage(null);
                break;
            case -6: {
                ZetaLog.logDebug(TAG, getClass().getSimpleName() + ".onEvent() : " + StringUtils.mapToString(info));
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public void onSurfaceCreated() {
        ZetaLog.logWarnMessage(TAG, "route|onSurfaceCreated");
    }

    @Override
    public void onSurfaceChanged(double viewWidth, double mSurfaceHeight) {
        ZetaLog.logDebug(TAG, "route|onSurfaceChanged|width:" + viewWidth + " height:" + mSurfaceHeight);
        int degree = cameraInterface != null ? cameraInterface.getOrientation() : 0;
        int newRotation = (360 - degree) % 360;
        view.setPreviewSize(viewWidth, mSurfaceHeight);
        rotation = newRotation;
    }

    @Override
    public void onSurfaceDestroyed() {
        ZetaLog.logDebug(TAG, "route|onSurfaceDestroyed");
    }

    private void initRotation() {
        // Uses the same formula as onSurfaceChanged, so rotation is correct before any surface
        // exists.
        int deviceDegree = cameraInterface != null ? cameraInterface.getOrientation() : 0;

        int degree = (360 - deviceDegree) % 360;
        ZetaLog.logInfo(TAG, "common|initRotation is auto : " + degree);
        this.rotation = degree;
    }

    /**
     * cameraInterface must be fetched before initRotation reads it. The face service is not
     * initialised here; that waits for startInit.
     */
    public FaceGroupPresenter(TaskCallback view, CameraController camera) {
        ZetaLog.logDebug(TAG, "route|enter");
        this.view = view;
        this.camera = camera;
        this.reporter = new EventReporter();
        cameraInterface = camera.getCameraInterface();
        initRotation();

        camera.setCameraCallback(this);
        if (cameraInterface != null) {
            cameraInterface.setCallback(this);
        } else {
            ZetaLog.logWarnMessage(TAG, "exception|CameraInterface is null");
        }

        camera.setPreviewEnabled(true);
        attachView();
        this.startSensor();
    }

    private void startSensor() {
        sensorManager = new SensorCollectManager(view.getContext());
        sensorManager.startAll();
    }

    /**
     * Only shows the error; detection is not paused and nothing is released.
     */
    private void notifyExit(int errorCode) {
        if (view != null && attached) {
            view.showError(errorCode);
        }
    }

    public void attachView() {
        ZetaLog.logDebug(TAG, "route|attachView");
        attached = true;
    }

    /**
     * Runs on the main thread and releases the camera before the service. Both fields are nulled,
     * so a second call skips the release calls.
     */
    public void releaseAsync() {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                releaseCamera();
                releaseService();
                reporter.reportExit();
            }
        });
    }

    private void releaseCamera() {
        if (cameraInterface != null) {
            cameraInterface.release();
            cameraInterface = null;
        }
    }

    private void releaseService() {
        if (faceService != null) {
            faceService.release();
            faceService = null;
        }
    }

    public PreviewData getPreviewFrame() {
        return previewFrame;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        ZetaLog.logDebug(TAG, "route|pause");
        paused = true;
    }

    public void resume() {
        ZetaLog.logDebug(TAG, "route|resume");
        paused = false;
    }

    /**
     * Clears paused, restarts the reporter's detect session and resets the service.
     * needScreenCapture and lastAttr keep their values across a retry.
     */
    public void retry() {
        ZetaLog.logDebug(TAG, "route|retry" + this);
        paused = false;
        if (reporter != null) {
            reporter.release();
            reporter.reportStartDetect();
        }
        if (faceService != null) {
            faceService.reset();
        }
    }

    /**
     * fpsCounter is created before init, because init success (event 1) and state updates use it.
     * If init fails, the error is shown even when the view is detached, and start-detect is still
     * reported.
     */
    public void startInit() {
        fpsCounter = new FpsCounter();
        fpsCounter.beginAlgLoad();
        boolean result = faceService.init(view.getContext(), this);
        if (!result) {
            ZetaLog.logWarnMessage(TAG, "exception|toyger init fail");
            view.showError(ResultCode.FAILForInitToygerError.errorCode);
        }
        reporter.reportStartDetect();
    }

    public void detachView() {
        ZetaLog.logDebug(TAG, "route|unAttachView");
        attached = false;
    }

    /**
     * Stops sensor collection, puts the screen-capture flag into meta (which must therefore be
     * mutable), and runs the four tasks one after another in this fixed order, each with the same
     * infos and meta.
     */
    public void innerHandleSuccess(List<ToygerFaceInfo> infos, Map<String, Object> meta) {
        ZetaLog.logDebug(TAG, "innerHandleToygerSuccess.....");
        view.onPreviewStart();
        this.sensorManager.stopAll();

        meta.put("needScreenCapture", needScreenCapture);
        ArrayList<AbstractTask> tasks = new ArrayList<>();
        tasks.add(new CollectToygerDataTask(this));
        tasks.add(new ScreenCaptureTask(this));
        tasks.add(new ClientLogZipTask(this));
        tasks.add(new GenerateResultDataTask(this));
        for (AbstractTask task : tasks) {
            task.execute(infos, meta);
        }
    }

    /**
     * The reason is split on underscores: "timeout_retry" gives reason "timeout" and status
     * "retry", parts after the second are ignored, and a reason without "_" adds no status. choose
     * is added only when non-empty.
     */
    public void reportResult(String status, String reason, String choose) {
        HashMap<String, String> params = new HashMap<>();
        String[] reasons = reason.split("_");
        params.put("reason", reasons[0]);
        if (reasons.length >= 2) {
            params.put("status", reasons[1]);
        }

        if (!TextUtils.isEmpty(choose)) {
            params.put("choose", choose);
        }
        reporter.reportEventWithParams(status, params);
    }

    public void onDetectResult(int taskType, Map<String, Object> success) {
        view.showMessage(null);
    }

    /**
     * The colour is always reported but shown only when non-empty.
     */
    public void onPhotinusStart(int code, Map<String, Object> info) {
        String mPhotinusColorToUpdate = (String) info.get("result");
        reporter.reportEventKeyed(mPhotinusColorToUpdate, "color", "colorfulDetectStart");
        ZetaLog.logDebug(TAG, "onPhotinusStart,  mPhotinusColorToUpdate: " + mPhotinusColorToUpdate);
        if (!TextUtils.isEmpty(mPhotinusColorToUpdate)) {
            view.showMessage(mPhotinusColorToUpdate);
        }
    }

    public void reportWithMap(String status, Map<String, String> params) {
        reporter.reportEventWithParams(status, params);
    }

    public void reportWithText(String status, String choose) {
        reporter.reportEventName(status, choose);
    }

    public void reportWithValue(String event, int code) {
        reporter.reportEventCode(event, code);
    }

    /**
     * Records both page states by enum name.
     */
    public void reportStart(PageState fromState, PageState toState) {
        HashMap<String, String> params = new HashMap<>();
        params.put("beforeStatus", fromState.name());
        params.put("currentStatus", toState.name());
        reporter.reportEventWithParams("delegateStart", params);
    }

    public void reportPause(PageState fromState, PageState toState) {
        HashMap<String, String> params = new HashMap<>();
        params.put("beforeStatus", fromState.name());
        params.put("currentStatus", toState.name());
        reporter.reportEventWithParams("delegatePause", params);
    }

    /**
     * The native code is sent as its decimal string.
     */
    public void notifyDelegateExit(int nativeCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(nativeCode));
        reporter.reportEventWithParams("delegateExit", params);
    }
}
