package cn.lansatec.libproject.callback;

import cn.lansatec.libproject.entity.ErrorInfo;
import cn.lansatec.libproject.entity.LiveInfo;

/**
 * Outcome of the live detection on the device.
 */
public interface FrontDetectCallback {

    /** all actions passed; the pictures for the server check are in {@code liveInfo} */
    void onLivenessSuccess(LiveInfo liveInfo);

    /** failed with a live code (700 no face, 703 time-out, 704 wrong action, 705 interrupted, …) */
    void onLivenessFail(ErrorInfo errorInfo);

    /** the user left (712) */
    void onLivenessCancel(int errorCode);
}
