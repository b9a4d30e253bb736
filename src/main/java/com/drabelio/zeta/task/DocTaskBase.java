/*
 * Base class for document-capture tasks. start pulls the activity, document config and result
 * recorder out of the shared inputs, caches the config fields, and looks up the camera view, cover
 * image and title bar so subclasses can use them directly. It also publishes the camera view into
 * the inputs. It offers helpers to show a frame on the cover image, convert camera frames to
 * TGFrame, and keep a single pending timeout.
 */
package com.drabelio.zeta.task;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.drabelio.zeta.R2;
import com.drabelio.zeta.ResourceIds;
import com.drabelio.zeta.core.camera.CameraFrame;
import com.drabelio.zeta.api.ZetaDocConfig;
import com.drabelio.zeta.doc.util.ZdocRecorder;
import com.drabelio.zeta.hardware.CameraSurfaceView;
import com.drabelio.zeta.task.engine.BaseTask;
import com.drabelio.zeta.task.engine.TaskEngine;
import com.drabelio.zeta.toyger.algorithm.TGFrame;
import com.drabelio.zeta.util2.BitmapHelper;
import com.drabelio.zeta.zdoc.ZDocActivity;
import com.drabelio.zeta.zdoc.ui.base.ZDocTitleBar;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class DocTaskBase extends BaseTask {
    public ZetaDocConfig docConfig;
    public ZdocRecorder resultCollector;
    public ZDocActivity activity;
    public CameraSurfaceView cameraView;
    public ImageView coverImage;
    public ZDocTitleBar titleBar;
    private Timer timer;
    private int timeoutSeconds;
    public String uiType;
    public int pageNumber;
    public int captureMode;

    @Override
    public void start(TaskEngine engine, HashMap<String, Object> inputs) {
        super.start(engine, inputs);
        activity = (ZDocActivity) getInput(DocKeys.ZETA_DOC_PIPE_ACTIVITY);
        docConfig = (ZetaDocConfig) getInput(ZetaDocConfig.class.getName());
        resultCollector = (ZdocRecorder) getInput(ZdocRecorder.class.getName());
        // Without a config, timeoutSeconds stays 0 and scheduleTimeout never arms a timer.
        if (docConfig != null) {
            uiType = docConfig.uiType;
            pageNumber = docConfig.page;
            captureMode = docConfig.captureMode;
            timeoutSeconds = docConfig.timeOutSeconds;
        }
        cameraView = (CameraSurfaceView) activity.findViewById(ResourceIds.id.surface);
        coverImage = (ImageView) activity.findViewById(ResourceIds.id.cover_photo_img);
        titleBar = (ZDocTitleBar) activity.findViewById(ResourceIds.id.layout_titlebar);
        titleBar.setBackContentDescription(R2.string.zdoc_dialog_close());
        // Stored under the class name so later tasks sharing this input map can fetch the camera
        // view.
        this.inputs.put(CameraSurfaceView.class.getName(), cameraView);
    }

    /**
     * Decodes the raw frame, rotates it, then shrinks it to 80% per side, so 1000x800 becomes
     * 800x640. If decoding or rotating yields null, the cover image is left unchanged.
     */
    public void showFrame(TGFrame frame) {
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap0 = BitmapHelper.decodeFrame(frame.data, frame.width, frame.height, frame.frameMode);
        bitmap0 = BitmapHelper.rotate(bitmap0, frame.rotation);
        if (bitmap0 != null) {
            Bitmap bitmap1 = BitmapHelper.scale(bitmap0, (int) (bitmap0.getWidth() * 0.8f), (int) (bitmap0.getHeight() * 0.8f));
            coverImage.setImageBitmap(bitmap1);
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels any earlier timer first, so at most one timeout is pending. The runnable fires on
     * the Timer's background thread, not the UI thread.
     */
    public void scheduleTimeout(Runnable task) {
        cancelTimer();
        if (timeoutSeconds <= 0) {
            return;
        }
        timer = new Timer();
        // Multiplying by 1000L keeps the millisecond delay in long arithmetic, so a large second
        // count cannot overflow int.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, timeoutSeconds * 1000L);
    }

    public TGFrame toTGFrame(CameraFrame frame) {
        TGFrame result = new TGFrame();
        result.data = frame.getBuffer().array();
        result.width = frame.getWidth();
        result.height = frame.getHeight();
        result.frameMode = 0;
        // Rotation is reduced modulo 360, so a controller reporting 450 gives 90. frameMode is
        // fixed at 0 for camera buffers.
        result.rotation = CameraSurfaceView.getController(activity).getRotation() % 360;
        return result;
    }

    /**
     * Can be called repeatedly, because clearing the field after cancel makes later calls no-ops.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
