package com.drabelio.zeta.doc.scan;

import android.os.Handler;
import android.os.Looper;

import com.drabelio.zeta.a4.view.DocImageView;
import com.drabelio.zeta.a4.view.DocStateView;
import com.drabelio.zeta.core.camera.CameraFrame;
import com.drabelio.zeta.core.camera.CameraInterface;
import com.drabelio.zeta.face.result.ResultCode;
import com.drabelio.zeta.internal.camera.CameraCallback;
import com.drabelio.zeta.task.DocKeys;
import com.drabelio.zeta.task.DocTaskBase;
import com.drabelio.zeta.task.engine.TaskEngine;
import com.drabelio.zeta.toyger.algorithm.TGFrame;
import com.drabelio.zeta.toyger.algorithm.ToygerDoc;
import com.drabelio.zeta.toyger.doc.ToygerDocState;
import com.drabelio.zeta.zdoc.ZDocActivity;

import java.util.HashMap;

/**
 * Scan modes: hands the preview frames to the document engine, shows its state, and keeps the first frame in
 * which it finds the document without any problem. Gives up at the time-out or when the user leaves.
 */
public class ScanFrameTask extends DocTaskBase implements CameraCallback {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraInterface cameraInterface;
    private DocStateView stateView;
    private volatile boolean done;

    @Override
    public void start(TaskEngine engine, HashMap<String, Object> inputs) {
        super.start(engine, inputs);
        done = false;
        cameraInterface = cameraView.getCameraInterface();
        HashMap<String, Object> sharedObjects = new HashMap<>(this.inputs);
        sharedObjects.put(CameraInterface.class.getName(), cameraInterface);
        stateView = new DocImageView(sharedObjects);
        stateView.onShow();
        resultCollector.startScan((float[]) this.inputs.get(DocKeys.DOC_CONFIG_POINTS), uiType);
        cameraInterface.addCallback(this);
        scheduleTimeout(new Runnable() {
            @Override
            public void run() {
                end(ResultCode.CancelDocFromTimout);
            }
        });
    }

    @Override
    public void onFrame(CameraFrame frame) {
        if (done) {
            return;
        }
        resultCollector.incrementFrameCount();
        final TGFrame tgFrame = toTGFrame(frame);
        final ToygerDocState state = ToygerDoc.processImage(tgFrame);
        final boolean found = state.hasDoc && state.messageCode == ToygerDocState.TG_MESSAGE_NONE;
        if (found) {
            done = true;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateView == null) {
                    return;
                }
                stateView.showState(state, uiType, pageNumber);
                if (found) {
                    cancelTimer();
                    stateView.onHide();
                    HashMap<String, TGFrame> imageMap = new HashMap<>();
                    imageMap.put(DocKeys.DOC_IMAGE, tgFrame);
                    resultCollector.reportScanResult(DocKeys.DOC_IMAGE);
                    putOutput(DocKeys.IMAGE_MAP, imageMap);
                    succeed();
                }
            }
        });
    }

    @Override
    public void onFocus(double focus, double diff) {
    }

    @Override
    public void onIndexChanged(int index) {
        super.onIndexChanged(index);
        if (index == ZDocActivity.EVENT_BACK) {
            end(ResultCode.CancelDocFromExitDialog);
        } else if (index == ZDocActivity.EVENT_STOP) {
            done = true;
            cancelTimer();
        }
    }

    private synchronized void end(ResultCode resultCode) {
        if (done) {
            return;
        }
        done = true;
        cancelTimer();
        resultCollector.endScan();
        putOutput("code", String.valueOf(resultCode.errorCode));
        putOutput("message", resultCode.message);
        fail();
    }

    @Override
    public void stop() {
        done = true;
        cancelTimer();
        handler.removeCallbacksAndMessages(null);
        if (cameraInterface != null) {
            cameraInterface.removeCallback(this);
        }
        if (stateView != null) {
            stateView.onHide();
            stateView = null;
        }
        super.stop();
    }
}
