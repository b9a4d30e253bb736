package util;

import android.content.Context;

/**
 * Starts the tracking of a new IDV flow: empties what an earlier flow left and sets the flow's language.
 * Tracking stays off until the server's switches arrive (getParams).
 */
public class IdvAnalytics {

    private IdvAnalytics() {
    }

    public static void init(Context context, String flowLanguage) {
        AppConfig.eventBuffer.clear();
        AppConfig.stepBuffer.clear();
        AppConfig.lastEventTime = System.currentTimeMillis();
        AppConfig.trackingEnabled = false;
        AppConfig.trackingFlag = false;
        AppConfig.imageList.clear();
        AppConfig.secureDataList.clear();
        AppConfig.currentStep = 0;
        AppConfig.voiceOver = true;
        ConfigFlags.frontCamera = false;
        SessionTimer.getInstance().setLanguage(flowLanguage);
    }
}
