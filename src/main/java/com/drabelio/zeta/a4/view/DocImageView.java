/*
 * Keeps the document outline in step with detection. A state with a document cancels any pending
 * refresh and sets the outline points mapped from image to screen coordinates; a state without one
 * schedules a frame refresh 200 ms later if the doc view is ready. Every no-document state posts
 * another refresh, and a document state or onHide removes them.
 */
package com.drabelio.zeta.a4.view;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.drabelio.zeta.hardware.CameraSurfaceView;
import com.drabelio.zeta.internal.frame.CaptureView2;
import com.drabelio.zeta.internal.frame.DocView;
import com.drabelio.zeta.doc.util.LocationTools;
import com.drabelio.zeta.util2.ZetaLog;
import com.drabelio.zeta.toyger.doc.ToygerDocState;

import java.util.HashMap;

/**
 * Draw the document border line on top of the document image.
 */
public class DocImageView extends DocStateView {

    private Handler handler;
    private DocView docView;
private SurfaceView cameraView;
    private FrameRefreshTask frameTask;

    public DocImageView(HashMap<String, Object> sharedObjects) {
        super(sharedObjects);
        // Bound to the main looper so refresh runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        frameTask = new FrameRefreshTask();
        // Both views come from the shared map under their class names, as the capture view task
        // stores them.
        docView = (DocView) sharedObjects.get(CaptureView2.class.getName());
        cameraView = (SurfaceView) sharedObjects.get(CameraSurfaceView.class.getName());
    }

    @Override
    public String getName() {
        return "docImage";
    }

    @Override
    public void updateState(ToygerDocState state) {
        if (state.hasDoc) {
            handler.removeCallbacks(frameTask);
            float[] screenPoints = mapToScreen(state.points);
            // Logs only the first x, y pair and only when at least two values exist.
            if (null != screenPoints && screenPoints.length > 1) {
                ZetaLog.logInfo("FancyFrameMaskView", "UpdateState " + screenPoints[0] + " , " + screenPoints[1]);
            }
            // Null points from the state reach setPoints as null.
            docView.setPoints(screenPoints);

        } else {
            if (docView.isReady()) {
                handler.postDelayed(frameTask, 200);
            }
        }
    }

    @Override
    public void onHide() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Map the image coordinates to screen coordinates.
     *
     * @param imgPoints image coordinates
     * @return coordinate on screen.
     */
    private float[] mapToScreen(float[] imgPoints) {
        // Null input returns null with no size lookups.
        if (null == imgPoints) {
            return null;
        }
        // The camera surface size is used as the screen size and the doc view size as the image
        // size in the mapping.
        int height = cameraView.getHeight();
        int width = cameraView.getWidth();

        int imgWidth = docView.getWidth();
        int imgHeight = docView.getHeight();
        return LocationTools.imgToScreen(imgPoints, new Point(width, height), new Point(imgWidth, imgHeight));
    }


    /**
     * Refreshes the doc view when the delayed post fires.
     */
    public class FrameRefreshTask implements Runnable {

        private FrameRefreshTask() {
        }

        @Override
        public void run() {
            getDocView(DocImageView.this).refresh();
        }
    }

    public static DocView getDocView(DocImageView docImageView) {
        return docImageView.docView;
    }
}
