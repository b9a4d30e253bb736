/*
 * Measures camera frame throughput and algorithm load time and reports both once through a
 * FaceRecordLogger. A measurement window starts at the first counted frame, and the first frame at
 * which at least one second has passed triggers the report. beginAlgLoad and endAlgLoad bracket
 * the load time. After a report, onFrame ignores frames until beginAlgLoad clears the reported
 * flag.
 */
package com.drabelio.zeta.monitor;

import android.os.SystemClock;

import com.drabelio.zeta.face.FaceRecordLogger;

import java.util.HashMap;

public class FpsCounter {
    private static final int REPORT_INTERVAL_MS = 1000;
    private static FpsCounter instance;
    public long windowStart;

    private long algLoadTime;

    private long algLoadStart;
    private float elapsedSeconds;
    private int fps;
    private int frameCount = 0;
    private boolean reported = false;

    private void resetWindow() {
        this.reported = false;
        this.frameCount = 0;
        this.windowStart = SystemClock.uptimeMillis();
    }

    private void reportFps(FaceRecordLogger zFaceService) {
        // The value is truncated to an int, so 30 frames over 1.02 s gives (int)29.4 = 29.
        this.fps = (int) (((float) this.frameCount) / this.elapsedSeconds);
        this.reported = true;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("fps", String.valueOf(getFps()));
        hashMap.put("algLoadTime", String.valueOf(this.algLoadTime));
        // The fps value and the reported flag are updated even when there is no logger to receive
        // the event.
        if (zFaceService != null) {
            zFaceService.logEvent("ztech_toyger_face_fps", hashMap);
        }
    }

    public int getFps() {
        return this.fps;
    }

    public void onFrame(FaceRecordLogger zFaceService) {
        if (!isReported()) {
            // The window start is set on the first frame itself, so elapsed time runs from that
            // frame and not from any earlier call.
            if (this.frameCount == 0) {
                resetWindow();
            }
            this.frameCount++;
            // Report once at least one second of frames has been counted
            this.elapsedSeconds = ((float) (SystemClock.uptimeMillis() - this.windowStart)) / 1000.0f;
            if (this.elapsedSeconds >= 1.0f) {
                reportFps(zFaceService);
            }
        }
    }

    public void endAlgLoad() {
        // Only meaningful after beginAlgLoad; without it, the start time stays 0 and the result is
        // the whole uptime.
        this.algLoadTime = SystemClock.uptimeMillis() - this.algLoadStart;
    }

    public void beginAlgLoad() {
        this.algLoadStart = SystemClock.uptimeMillis();
        this.reported = false;
    }

    public boolean isReported() {
        return this.reported;
    }
}
