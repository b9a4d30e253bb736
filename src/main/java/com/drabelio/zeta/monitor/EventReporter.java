/*
 * Collects telemetry events for the face flow and forwards them to the FaceRecordLogger that the
 * ServiceLocator returns when the reporter is built. Most report methods build a string map and
 * pass it through reportEventWithParams, which does nothing when there is no logger and uses
 * logSimpleEvent when there are no parameters. reportEventCode calls logEvent directly instead.
 * release() bumps the logger's counter, and reportStartDetect later reads it as actionCounter.
 */
package com.drabelio.zeta.monitor;

import android.content.Context;
import android.os.Build;

import com.drabelio.zeta.face.FaceRecordLogger;
import com.drabelio.zeta.util.ZetaUtils;
import com.drabelio.zeta.util2.DeviceUtils;
import com.drabelio.zeta.util2.ScreenUtils2;
import com.drabelio.zeta.service.ServiceLocator;
import com.drabelio.zeta.toyger.face.ToygerFaceAttr;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {
    /**
     * Null when the locator has no FaceRecordLogger, and then every report method quietly does
     * nothing.
     */
    private FaceRecordLogger faceService = null;

    public EventReporter() {
        this.faceService = ServiceLocator.getInstance().getService(FaceRecordLogger.class);
    }

    public FaceRecordLogger getFaceService() {
        return this.faceService;
    }

    public void reportDeviceInfo(Context context) {
        HashMap hashMap = new HashMap();
        // The brightness value is turned into a string by concatenating it with an empty string.
        hashMap.put("brightness", "" + ScreenUtils2.getBrightness(context));
        hashMap.put("appName", context.getPackageName());
        hashMap.put("appVersion", ZetaUtils.getAppVersionName(context));
        hashMap.put("deviceModel", Build.MODEL);
        hashMap.put("deviceType", "android");
        hashMap.put("osVersion", DeviceUtils.getOsVersion());
        reportEventWithParams("deviceInfo", hashMap);
    }

    public void reportLivenessEnd(ToygerFaceAttr toygerFaceAttr) {
        HashMap hashMap = new HashMap();
        hashMap.put("bis_action", "live_body_end");
        // With a null attribute object the event carries only bis_action.
        if (toygerFaceAttr != null) {
            hashMap.put("faceQuality", "" + toygerFaceAttr.quality);
        }
        reportEventWithParams("livebodyEnd", hashMap);
    }

    public void reportEvent(String str) {
        reportEventWithParams(str, null);
    }

    /**
     * Skips reportEventWithParams and checks the logger itself; for example, code 3 logs
     * {"eventCode":"3"} under the given event name.
     */
    public void reportEventCode(String str, int i) {
        if (this.faceService != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("eventCode", String.valueOf(i));
            this.faceService.logEvent(str, hashMap);
        }
    }

    public void reportEventName(String str, String str2) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", str2);
        reportEventWithParams(str, hashMap);
    }

    /**
     * The first argument is the value, the second is its key and the third is the event name, so
     * ("ok","status","check") logs event "check" with {"status":"ok"}.
     */
    public void reportEventKeyed(String str, String str2, String str3) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(str2, str);
        reportEventWithParams(str3, hashMap);
    }

    public void reportEventWithParams(String str, Map<String, String> map) {
        FaceRecordLogger logger = this.faceService;
        if (logger != null) {
            if (map == null) {
                logger.logSimpleEvent(str);
            } else {
                logger.logEvent(str, map);
            }
        }
    }

    /**
     * The map must not be null, and subErrorCode must be an Integer or the cast throws; when the
     * key is absent, nothing is reported.
     */
    public void reportInitError(Map<String, Object> map) {
        Integer num = (Integer) map.get("subErrorCode");
        if (num != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("reason", String.valueOf(num));
            reportEventWithParams("algoInitError", hashMap);
        }
    }

    public void reportEnter(boolean z) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("module", "zface");
        // isRestart is sent only when it is true, never as "false".
        if (z) {
            hashMap.put("isRestart", "true");
        }
        reportEventWithParams("ztechEnter", hashMap);
    }

    public void reportStartDetect() {
        if (this.faceService == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        // The count comes from actionCounter, which each call to release() increments.
        hashMap.put("count", String.valueOf(this.faceService.actionCounter));
        reportEventWithParams("startDetectFace", hashMap);
    }

    public void reportFaceInfoKey(Map<String, Object> map) {
        // result must be a String or missing; when it is missing, algoKeys is stored with a null
        // value.
        String str = (String) map.get("result");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("algoKeys", str);
        reportEventWithParams("faceInfoKey", hashMap);
    }

    public void reportExit() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("module", "zface");
        reportEventWithParams("ztechExit", hashMap);
    }

    public void reportSeed(Map<String, Object> map) {
        // The "seed" entry names the event; the remaining entries become its parameters
        Object remove = map.remove("seed");
        if (remove != null) {
            HashMap hashMap = new HashMap();
            for (Map.Entry entry : map.entrySet()) {
                hashMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            reportEventWithParams(String.valueOf(remove), hashMap);
        }
    }

    public void release() {
        FaceRecordLogger logger = this.faceService;
        if (logger != null) {
            logger.incrementCounter();
        }
    }
}
