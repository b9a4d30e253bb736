package com.drabelio.zeta.doc.scan;

import android.graphics.Point;
import android.view.View;

import com.drabelio.zeta.ResourceIds;
import com.drabelio.zeta.api.CaptureModeEnum;
import com.drabelio.zeta.internal.frame.CaptureView2;
import com.drabelio.zeta.internal.frame.DefaultFrameView;
import com.drabelio.zeta.internal.frame.EmptyFrameView;
import com.drabelio.zeta.internal.frame.PassportFrameView;
import com.drabelio.zeta.internal.ui.CaptureTips;
import com.drabelio.zeta.task.DocKeys;
import com.drabelio.zeta.task.DocTaskBase;
import com.drabelio.zeta.task.engine.TaskEngine;
import com.drabelio.zeta.zdoc.ui.hint.MaskAndMessageViewWrapper;

import java.util.HashMap;

/**
 * Scan modes: puts the frame for the screen size into the mask view (no frame when scanning without one).
 */
public class ScanSizeTask extends DocTaskBase {

    @Override
    public void start(TaskEngine engine, HashMap<String, Object> inputs) {
        super.start(engine, inputs);
        resultCollector.reportStartTask("ScanSizeTask");
        Point screenSize = (Point) this.inputs.get(DocKeys.DOC_SCREEN_SIZE);
        CaptureView2 frameView;
        if (captureMode == CaptureModeEnum.SCAN_NO_FRAME.getCaptureModeNum()) {
            frameView = new EmptyFrameView(activity, screenSize.x, screenSize.y);
        } else if (CaptureTips.getUiKey(uiType, pageNumber).startsWith("passport")) {
            frameView = new PassportFrameView(activity, screenSize.x, screenSize.y);
        } else {
            frameView = new DefaultFrameView(activity, screenSize.x, screenSize.y);
        }
        MaskAndMessageViewWrapper maskViewRoot = (MaskAndMessageViewWrapper) activity.findViewById(ResourceIds.id.maskViewRoot);
        View leftView = maskViewRoot.findViewWithTag(CaptureView2.class.getName());
        if (leftView != null) {
            maskViewRoot.removeView(leftView);
        }
        frameView.setTag(CaptureView2.class.getName());
        maskViewRoot.addView(frameView, 0);
        maskViewRoot.bindConfig(docConfig);

        putOutput(MaskAndMessageViewWrapper.class.getName(), maskViewRoot);
        putOutput(CaptureView2.class.getName(), frameView);
        resultCollector.reportTaskEnd("ScanSizeTask");
        succeed();
    }
}
