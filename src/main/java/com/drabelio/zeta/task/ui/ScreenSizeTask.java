/*
 * Measures the mask root view and stores its size as "docScreenSize", which DocCommonTask and
 * InitCameraTask read as the screen size. The size is read in a Runnable posted to the view
 * instead of directly in start, and succeed is called from there. The engine therefore waits until
 * the view has run that Runnable.
 */
package com.drabelio.zeta.task.ui;

import android.graphics.Point;
import android.view.View;

import com.drabelio.zeta.ResourceIds;
import com.drabelio.zeta.task.DocTaskBase;
import com.drabelio.zeta.task.engine.TaskEngine;

import java.util.HashMap;

public class ScreenSizeTask extends DocTaskBase {

    @Override
    public void start(TaskEngine engine, HashMap<String, Object> inputs) {
        super.start(engine, inputs);
        resultCollector.startTask("GetScreenSizeTask",null,null);
        final View maskView = activity.findViewById(ResourceIds.id.maskViewRoot);
        maskView.post(new Runnable() {
            @Override
            public void run() {
                Point point = new Point(maskView.getWidth(), maskView.getHeight());
                putOutput("docScreenSize",point);
                resultCollector.reportScreenSize(point);
                succeed();
            }
        });
    }

}
