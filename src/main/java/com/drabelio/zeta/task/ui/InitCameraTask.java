/*
 * Sets up the camera preview and sizes the preview view to cover the screen, then passes the
 * preview and surface sizes to later tasks. start creates a CameraController, registers this task
 * as the camera view's callback, and shows the view with preview disabled. The task ends
 * asynchronously. onPreviewStarted starts capture, and onPreviewSizeChanged lays out the view from
 * the "docScreenSize" input and then succeeds. onError reports failure with the error code and
 * message.
 */
package com.drabelio.zeta.task.ui;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.drabelio.zeta.task.DocTaskBase;
import com.drabelio.zeta.task.camera.CameraCallback;
import com.drabelio.zeta.core.camera.CameraFrame;
import com.drabelio.zeta.task.capture.CameraController;
import com.drabelio.zeta.task.engine.TaskEngine;
import com.drabelio.zeta.face.result.ResultCode;

import java.util.HashMap;

public class InitCameraTask extends DocTaskBase implements CameraCallback, CameraController.CameraCallback {

    private       CameraController cameraController;
    private final static String TAG = "InitCameraTask";

    @Override
    public void start(TaskEngine engine, HashMap<String, Object> inputs) {
        super.start(engine, inputs);
        resultCollector.startTask("InitCameraTask",null,null);
        cameraController = new CameraController(activity, this);
        cameraView.setCameraCallback(this);
        cameraView.setPreviewEnabled(false);
        cameraView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCameraClosed() {
    }

    @Override
    public void onFrameChanged(int frameCounter) {

    }

    @Override
    public void onPreviewStarted(int previewSize) {
        cameraController.startCapture();
    }

    @Override
    public void onPreviewSizeChanged(double previewWidth,double previewHeight) {
        // Non-positive sizes are ignored, and the task stays pending until a valid size arrives.
        if (previewWidth > 0 && previewHeight >0) {
            Point point = (Point) inputs.get("docScreenSize");
            layoutPreview(previewWidth, previewHeight, point.x, point.y);
            // Succeeds only after layout, so the size outputs are included in the result.
            succeed();
        }
    }

    /**
     * Scales the preview to fill the screen while keeping its aspect ratio. It first fits the
     * width; if the height is too short, it fits the height and widens instead. For a 1080x2000
     * screen and a 720x1280 preview, the height is 1080/720*1280=1920<2000, so h0=2000 and
     * w0=2000/1280*720=1125.
     */
    public void layoutPreview(double previewWidth, double previewHeight, int width, int height) {
        if (null != cameraView) {
            ViewGroup.LayoutParams svParams          = cameraView.getLayoutParams();
            svParams.width = width;
            svParams.height = height;
            // The cover image is changed only in the dimension that grew. Its other dimension
            // keeps its current value.
            ViewGroup.LayoutParams coverParams = coverImage.getLayoutParams();
            int w0 = width;
            int h0 = (int) (w0 / previewWidth * previewHeight);
            if (h0 >= height) {
                svParams.height = h0;
                coverParams.height = h0;
            } else {
                h0 = height;
                w0 = (int) (h0 / previewHeight * previewWidth);
                if (w0 >= width) {
                    svParams.width = w0;
                    coverParams.width = w0;
                }
            }
            cameraView.setLayoutParams(svParams);
            coverImage.setLayoutParams(coverParams);
            Point previewSize = new Point((int) previewWidth, (int) previewHeight);
            // The final layout size, which DocCommonTask reads as "docSurfaceViewSize".
            Point surfaceSize = new Point(svParams.width, svParams.height);
            putOutput("docPreviewSize",previewSize);
            putOutput("docSurfaceViewSize",surfaceSize);
            resultCollector.reportCameraInit(previewSize,surfaceSize);
        }
    }

    @Override
    public void onError(ResultCode resultCode) {
        // These keys are where TaskResult.failure reads the code and message.
        putOutput("code",resultCode.errorCode);
        putOutput("message",resultCode.message);
        fail();
    }

    @Override
    public void onCameraEvent(CameraFrame frame) {

    }

    @Override
    public void stop() {
        super.stop();
        // Clears the camera view callback that start set.
        cameraView.setCameraCallback(null);
    }
}
