/*
 * Works out the document capture region on screen, stores it in converted form for later tasks,
 * and then reports success at once. start reads the CaptureView2 from inputs, sets up the title
 * bar and calls updateDocPoints. updateDocPoints builds four corner points and passes them, with
 * the "docScreenSize" and "docSurfaceViewSize" inputs, to LocationTools.screenToNormalized. It
 * stores the result under "docConfigPoints". Those sizes come from earlier tasks' outputs, such as
 * ScreenSizeTask and InitCameraTask.
 */
package com.drabelio.zeta.task.ui;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.drabelio.zeta.R2;
import com.drabelio.zeta.api.CaptureModeEnum;
import com.drabelio.zeta.task.DocTaskBase;
import com.drabelio.zeta.task.engine.TaskEngine;
import com.drabelio.zeta.task.style.TitleBarStyles;
import com.drabelio.zeta.doc.util.LocationTools;
import com.drabelio.zeta.internal.frame.CaptureView2;

import java.util.HashMap;

public class DocCommonTask extends DocTaskBase {
    private CaptureView2      docFrameView;

    @Override
    public void start(TaskEngine engine, HashMap<String, Object> inputs) {
        super.start(engine, inputs);
        docFrameView = getInput(CaptureView2.class.getName());
        resultCollector.reportStartTask("ZDocCommonTask");
        setupTitleBar();
        updateDocPoints(inputs);
        // Succeeds synchronously within start, so the engine moves to the next task without
        // waiting for any user action.
        succeed();
    }

    private void updateDocPoints(HashMap<String, Object> inputs) {
        float[] points = computeCornerPoints();
        // Reads from the map the engine passed, which holds the same keys that super.start merged
        // into this.inputs.
        Point screenSize = (Point) inputs.get("docScreenSize");
        Point surfaceSize = (Point) inputs.get("docSurfaceViewSize");
        float[] configPoints = LocationTools.screenToNormalized(points, screenSize, surfaceSize);
        resultCollector.reportEndCommonTask(points,screenSize,surfaceSize);
        putOutput("docConfigPoints",configPoints);
    }

    private float[] computeCornerPoints() {
        float[] locationPoints;
        Point point = (Point) inputs.get("docScreenSize");
        if (captureMode == CaptureModeEnum.SCAN_NO_FRAME.getCaptureModeNum()) {
            // Points are x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
            // With a 1080x2000 screen and a title bar 150 high, they are (0,150), (1080,150),
            // (1080,2000), (0,2000).
            locationPoints = new float[]{
                    0f, titleBar.getHeight(),
                    point.x, titleBar.getHeight(),
                    point.x, point.y,
                    0f, (float) point.y};
        } else {
            // Spans the full width. The frame's top is moved up by rect.left and its bottom moved
            // down by rect.left. With left 40, top 500 and bottom 1200, y runs from 460 to 1240.
            Rect rect = docFrameView.getDocFrame();
            locationPoints = new float[]{
                    0, rect.top - rect.left,
                    (float) point.x, rect.top - rect.left,
                    (float) point.x, rect.bottom + rect.left,
                    0, rect.bottom + rect.left};
        }
        return locationPoints;
    }

    private void setupTitleBar() {
        // A resource flag chooses between the two background styles.
        if (R2.bool.title_bar_with_line()) {
            titleBar.setBackground(TitleBarStyles.withLineBackground());
        } else {
            titleBar.setBackground(TitleBarStyles.plainBackground());
        }
        titleBar.setTextColor(R2.color.title_color());
        titleBar.setBackDrawable(R2.drawable.title_bar_back());
        titleBar.setText(R2.string.zdoc_title());
        titleBar.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button hands off to the activity's own back handling.
                activity.onBackPressed();
            }
        });
    }
}
