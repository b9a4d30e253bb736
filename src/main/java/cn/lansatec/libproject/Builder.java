package cn.lansatec.libproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.config.CwOcrConfig;

/**
 * Holds the settings of the running live detection (and card OCR) and starts it.
 */
public class Builder {

    /** JPEG of the best face of the last passed detection */
    public static byte[] bestFace;

    private static CwLiveConfig cwLiveConfig;

    private static CwOcrConfig cwOcrConfig;

    private Builder() {
    }

    public static CwLiveConfig getCwLiveConfig() {
        return cwLiveConfig;
    }

    public static CwOcrConfig getCwOcrConfig() {
        return cwOcrConfig;
    }

    /** starts the OCR screen {@code mainClass} with these settings */
    public static void startOcrActivity(Context context, CwOcrConfig config, Class mainClass) {
        cwOcrConfig = config;
        Intent intent = new Intent(context, mainClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** starts the detection screen {@code mainClass} with these settings */
    public static void startLiveActivty(Context context, CwLiveConfig config, Class mainClass) {
        cwLiveConfig = config;
        bestFace = null;
        Intent intent = new Intent(context, mainClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Tells the detection screen the app's verdict on the detection (1 passed, 2 failed, or a result code); the screen
     * then shows its result page.
     */
    public static void setFaceResult(Context context, int faceResult) {
        Intent intent = new Intent("action.broadcast.live");
        intent.putExtra("resultCode", faceResult);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /** forgets the face of an earlier detection */
    public static void clearFaceInfo() {
        bestFace = null;
    }
}
