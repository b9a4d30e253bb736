/*
 * Builds the capture screen and succeeds straight away. It replaces the bottom bar in its
 * container, swaps the frame view inside the mask root for one chosen by the document's ui key,
 * and hands both views on for later tasks keyed by class name. addBottomView must run first
 * because addFrameView posts a read of the bar's height.
 */
package com.drabelio.zeta.a4.capture;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.drabelio.zeta.ResourceIds;
import com.drabelio.zeta.api.ZetaDocConfig;
import com.drabelio.zeta.internal.bottom.BottomView;
import com.drabelio.zeta.task.engine.TaskEngine;
import com.drabelio.zeta.internal.frame.CaptureView2;
import com.drabelio.zeta.internal.frame.DefaultFrameView;
import com.drabelio.zeta.internal.frame.EmptyFrameView;
import com.drabelio.zeta.internal.frame.PassportFrameView;
import com.drabelio.zeta.task.DocTaskBase;
import com.drabelio.zeta.internal.ui.CaptureState;
import com.drabelio.zeta.internal.ui.CaptureTips;
import com.drabelio.zeta.zdoc.ui.hint.MaskAndMessageViewWrapper;

import java.util.HashMap;

/**
 * Renders the capture bottom bar and the document frame view.
 */
public class TakePictureView extends DocTaskBase {

    private CaptureView2 frameView;
    private BottomView bottomView;

    /**
     * Picks the frame class from the ui key, e.g. "passport_half_frame" yields a PassportFrameView
     * and any unlisted key a DefaultFrameView, all sized from the "docScreenSize" input.
     */
    private CaptureView2 createFrameView(Context activity, ZetaDocConfig docConfig) {
        int screenWidth;
        int screenHeight;
        // The input must be a Point; if it is absent, reading x throws.
        Point screenSize = (Point) inputs.get("docScreenSize");
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
        String uiKey = CaptureTips.getUiKey(docConfig.uiType, docConfig.page);
        switch (uiKey) {
            case "empty_frame":
                return new EmptyFrameView(activity, screenWidth, screenHeight);
            case "passport_frame":
            case "passport_half_frame":
                return new PassportFrameView(activity, screenWidth, screenHeight);
            default:
                return new DefaultFrameView(activity, screenWidth, screenHeight);
        }
    }

    public static BottomView getBottomView(TakePictureView takePictureView) {
        return takePictureView.bottomView;
    }

    public static CaptureView2 getFrameView(TakePictureView takePictureView) {
        return takePictureView.frameView;
    }

    private void addBottomView() {
        ViewGroup bottomParent = (ViewGroup) activity.findViewById(ResourceIds.id.capureBottomView);
        // Clearing the container first keeps repeated starts from stacking bars.
        bottomParent.removeAllViews();
        bottomView = new BottomView(activity);
        bottomParent.addView(bottomView);
        bottomView.updateState(CaptureState.CAPTURE, docConfig);
        // The bar is shared through putObject, unlike the mask and frame view, which go through
        // putOutput.
        putObject(bottomView);
    }

    private void addFrameView() {
        MaskAndMessageViewWrapper maskViewRoot = (MaskAndMessageViewWrapper) activity.findViewById(ResourceIds.id.maskViewRoot);
        // Finds the frame view left by an earlier run through the tag set below and removes it
        // before adding the new one.
        View leftView = maskViewRoot.findViewWithTag(CaptureView2.class.getName());
        maskViewRoot.removeView(leftView);
        frameView = createFrameView(activity, docConfig);
        frameView.setTag(CaptureView2.class.getName());
        // Index 0 puts the frame view beneath the mask root's other children.
        maskViewRoot.addView(frameView, 0);

        maskViewRoot.bindConfig(docConfig);
        // Posted so the bar's height is read after layout, then passed to the frame view.
        bottomView.post(new Runnable() {
            @Override
            public void run() {
                frameView.setBottomViewHeight(bottomView.getHeight());
            }
        });

        // Keyed by class name, matching the lookups in the capture task and in the state views'
        // shared objects.
        putOutput(MaskAndMessageViewWrapper.class.getName(), maskViewRoot);
        putOutput(CaptureView2.class.getName(), frameView);
    }

    @Override
    public void start(TaskEngine engine, HashMap<String, Object> input) {
        super.start(engine, input);
        resultCollector.reportStartTask("takePictureRenderViewTask");
        addBottomView();
        addFrameView();
        resultCollector.reportTaskEnd("takePictureRenderViewTask");
        succeed();
    }
}
