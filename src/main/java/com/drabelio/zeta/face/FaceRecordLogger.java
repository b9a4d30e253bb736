/*
 * Records named behaviour events and forwards them to up to two TrackEventService sinks, set
 * through setPrimaryLogger and setSecondaryLogger. Each event is stamped with a running sequence
 * number, the current time to the millisecond, the configured business id and the session id.
 * logEvent does the work and logSimpleEvent is its shortcut with no attributes. Nothing is written
 * until a client config exists, and the event name constants supply the names callers pass in.
 */
package com.drabelio.zeta.face;

import android.text.TextUtils;

import com.drabelio.zeta.core.config.ClientConfigManager;
import com.drabelio.zeta.service.Service2;
import com.drabelio.zeta.service.ServiceLocator;
import com.drabelio.zeta.bio.service.local.monitorlog.TrackEventService;
import com.drabelio.zeta.util2.DateFormatter;

import java.util.HashMap;
import java.util.Map;

public class FaceRecordLogger extends Service2 {
    public static final char SEPARATOR_CARET = '^';
    public static final char SEPARATOR_COMMA = ',';

    public static final String ALERT_APPEAR_EVENT = "alertAppear";
    public static final String ALERT_CHOOSE_EVENT = "alertChoose";
    public static final String ALGO_INIT_ERROR_EVENT = "algoInitError";
    public static final String ALGO_INIT_SUCCESS_EVENT = "algoInitSuccess";
    public static final String CAMERA_PERMISSION_EVENT = "cameraPermission";
    public static final String CONFIG_EVENT = "config";
    public static final String DEVICE_INFO_EVENT = "deviceInfo";
    public static final String END_ENCRYPT_DATA_EVENT = "endEncryptData";

    public static final String END_EVENT = "end";
    public static final String GO_BACKGROUND_EVENT = "goBackground";
    public static final String ON_RESTART_EVENT = "onRestart";
    public static final String ON_RESUME_EVENT = "onResume";
    public static final String PLACEHOLDER = "-";
    public static final String SECURITY_CONFIG_EVENT = "securityConfig";
    public static final String START_CROP_IMAGE_EVENT = "startCropImage";
    public static final String START_ENCRYPT_DATA_EVENT = "startEncryptData";
    public static final String START_EVENT = "start";
    public static final String ZTECH_ENTER_EVENT = "ztechEnter";
    public static final String ZTECH_EXIT_EVENT = "ztechExit";

    private static final String TAG = "ZFaceRecordService";
    public static final String VM_TAG = "D-VM";
    /**
     * Public count that only incrementCounter changes; logEvent neither reads nor resets it.
     */
    public int actionCounter = 0;

    /**
     * Advanced on every logEvent call, including calls dropped for a missing config, so recorded
     * sequences can skip numbers; nothing here resets it.
     */
    private int mSequence;

    private TrackEventService mRepoEventLogger;
    private TrackEventService mBgEventLogger;

    /**
     * Maps null or empty text to PLACEHOLDER so the sinks always receive a non-empty id; for
     * example, an empty bizId is sent as "-".
     */
    private String checkNonEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return PLACEHOLDER;
        }
        return str;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void init(ServiceLocator serviceLocator) {
        super.init(serviceLocator);
    }

    public void incrementCounter() {
        this.actionCounter++;
    }

    public void setSecondaryLogger(TrackEventService trackEventService) {
        this.mBgEventLogger = trackEventService;
    }

    /**
     * Returns false only when no client config is loaded, and true otherwise, even when neither
     * sink is set. The caller's map is copied, so later changes to it do not reach the sinks, and
     * both sinks share that one copy.
     */
    public boolean logEvent(String event, Map<String, String> map) {
        this.mSequence++;
        if (ClientConfigManager.getInstance().getConfig() == null) {
            return false;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        if (map != null) {
            hashMap.putAll(map);
        }
        if (this.mRepoEventLogger != null) {
            // Each sink formats its own timestamp, so the two records of one event can differ by a
            // few milliseconds while sharing the same sequence number.
            this.mRepoEventLogger.logBehavior(event, DateFormatter.formatCurrentTime("yyyy-MM-dd HH:mm:ss:SSS"), this.mSequence, checkNonEmpty(ClientConfigManager.getInstance().getConfig().bizId), checkNonEmpty(ServiceLocator.sessionId), hashMap);
        }
        if (this.mBgEventLogger != null) {
            this.mBgEventLogger.logBehavior(event, DateFormatter.formatCurrentTime("yyyy-MM-dd HH:mm:ss:SSS"), this.mSequence, checkNonEmpty(ClientConfigManager.getInstance().getConfig().bizId), checkNonEmpty(ServiceLocator.sessionId), hashMap);
        }
        return true;
    }

    public void setPrimaryLogger(TrackEventService trackEventService) {
        this.mRepoEventLogger = trackEventService;
    }

    public void logSimpleEvent(String event) {
        logEvent(event, null);
    }
}
