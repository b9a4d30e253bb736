package com.dalsabex.libproject.constant;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Arrays;

import cn.lansatec.libproject.config.CwLiveConfig;

/**
 * Live-detection settings of the FRP flow: front camera, three random actions out of turn left / turn right /
 * blink / open mouth, 8 s per action, one attempt per detection, busybox counts as root.
 */
public class FRPLiveConfig {

    public static final CwLiveConfig cwLiveConfig = new CwLiveConfig()
            .facing(Camera.CameraInfo.CAMERA_FACING_FRONT)
            .hackMode(2)
            .actionList(new ArrayList<>(Arrays.asList(2, 4, 8, 16)))
            .actionGroupCount(1)
            .actionCount(3)
            .randomAction(true)
            .actionStageTimeout(8)
            .checkBusyBox(true);

    private FRPLiveConfig() {
    }
}
