/*
 * Turns document-flow milestones into named events with string maps and logs them through a
 * FaceRecordLogger that the constructor fetches once from ServiceLocator. The only mutable state
 * is frameCount: startScan resets it, incrementFrameCount raises it, and reportScanResult reports
 * it. Most methods call the reporter directly. Only forwardLog and reportTakePicture check it for
 * null first.
 */
package com.drabelio.zeta.doc.util;

import android.graphics.Point;
import android.text.TextUtils;

import com.drabelio.zeta.face.FaceRecordLogger;
import com.drabelio.zeta.service.ServiceLocator;
import com.drabelio.zeta.util.ZetaUtils;

import java.util.HashMap;
import java.util.Map;

public class ZdocRecorder {
  /**
   * Frames counted since the last startScan; there is no synchronization, so updates from more
   * than one thread can be lost.
   */
  private int frameCount;
  private final String tag = "ZdocRecord";
  private FaceRecordLogger reporter = null;
  public ZdocRecorder() {
    // Every later call uses this single instance; the class provides no way to replace it.
    reporter = ServiceLocator.getInstance().getService(FaceRecordLogger.class);
  }

  public void onReset() {

  }

  public void finish() {
    reporter.incrementCounter();
  }


  public void sendEvent(String action, HashMap<String, String> data) {
    reporter.logEvent(action, data);
  }

  public void sendRawEvent(String action, HashMap<String, String> data) {
    reporter.logEvent(action, data);
  }


  /**
   * Size is the string length in characters divided by 1024 with integer division, so 3000
   * characters report "2kb". The apmInfo entries are copied afterwards, so a "size" key in apmInfo
   * overrides the computed one.
   */
  public void reportEncryptStart(String algoData, HashMap<String, String> apmInfo) {
    HashMap<String, String> data = new HashMap<>();

    data.put("size", algoData.length()/1024 + "kb");
    data.putAll(apmInfo);
    sendEvent("startEncryptData", data);
  }

  public void reportEncryptEnd(String algoData) {
    Map<String, String> map = new HashMap<>();
    map.put("size", algoData.length()/1024 + "kb");
    // The cast succeeds because the map was created as a HashMap.
    sendEvent("endEncryptData", (HashMap<String, String>) map);
  }

  public void reportWarning(String warn) {
    Map<String, String> map = new HashMap<>();
    map.put("reason", warn);
    sendEvent("warnMessage", (HashMap<String, String>) map);
  }


  public void forwardLog(String content) {
    if (reporter != null) {
      reporter.logSimpleEvent(content);
    }
  }

  public void reportZtechExit() {
    Map<String, String> map = new HashMap<>();
    map.put("module", "zdoc");
    sendEvent("ztechExit", (HashMap<String, String>) map);
  }

  public void reportTaskEnd(String taskName) {
    HashMap<String, String> map = new HashMap<>();
    map.put("taskName", taskName);
    reporter.logEvent("endTask", map);
  }

  public void reportStartTask(String taskName) {
    HashMap<String, String> map = new HashMap<>();
    map.put("taskName", taskName);
    reporter.logEvent("startTask", map);
  }

  public void reportError(String errStr) {
    HashMap<String, String> map = new HashMap<>();
    map.put("subCode", errStr);
    map.put("module", "zdoc");
    reporter.logEvent("error", map);
  }

  public void reportTakePicture(int count) {
    if (reporter != null) {
      HashMap<String, String> map = new HashMap<>(2);
      map.put("count", String.valueOf(count));
      reporter.logEvent("startTakePicture", map);
    }
  }

  public void reportCameraInit(Point previewSize, Point surfaceSize) {
    HashMap<String, String> map = new HashMap<>(2);
    map.put("previewSize", previewSize.toString());
    map.put("surfaceViewSize", surfaceSize.toString());
    // The event is logged as endTask with taskName InitCameraTask, not as a separate camera event.
    endTask("InitCameraTask", map);
  }

  public void reportAlertAppear(String reason) {
    HashMap<String, String> map = new HashMap<>(2);
    map.put("reason", reason);
    reporter.logEvent("alertAppear", map);
  }

  public void reportAlertChoose(String page, String clickBtn) {
    HashMap<String, String> map = new HashMap<>(3);
    map.put("pageContent", page);
    map.put("clickAlert", clickBtn);
    reporter.logEvent("alertChoose", map);
  }

  public void reportAlgoInitSuccess() {
    HashMap<String, String> map = new HashMap<>(1);
    reporter.logEvent("algoInitSuccess", map);
  }

  public void reportClickButton(String page, String btn) {
    HashMap<String, String> map = new HashMap<>(3);
    map.put("onPage", page);
    map.put("clickItem", btn);
    reporter.logEvent("clickButton", map);
  }



  public void reportStartCropImage(float[] screenRect, Point screenSize, float[] preRect) {
    HashMap<String, String> map = new HashMap<>();
    map.put("configPoints", ZetaUtils.joinFloats(screenRect));
    map.put("previewSize", screenSize.toString());
    map.put("screenSize", ZetaUtils.joinFloats(preRect));
    sendEvent("startCropImage", map);
  }

  public void reportEndCommonTask(float[] rect, Point screenSize, Point surfaceSize) {
    HashMap<String, String> map = new HashMap<>();
    map.put("rectFrame", ZetaUtils.joinFloats(rect));
    map.put("screenSize", screenSize.toString());
    map.put("surfaceSize", surfaceSize.toString());
    map.put("taskName", "ZDocCommonTask");
    sendEvent("endTask", map);
  }

  public void reportAlgoResult(int id, Map<String, Object> result) {
    // Only ids -12, -13 and -18 are handled; any other id logs nothing.
    if (id == -12) {
      String rightResult = (String) result.get("result");
      HashMap<String, String> map = new HashMap<>();
      map.put("algoDetails", rightResult);
      if (result.containsKey("pageNumber")) {
        map.put("pageNumber", (String) result.get("pageNumber"));
      }
      reporter.logEvent("docStateChange", map);
    } else if (id == -13) {
      String rightResult = (String) result.get("result");
      HashMap<String, String> map = new HashMap<>();
      map.put("algoKeys", rightResult);
      reporter.logEvent("docInfoKey", map);
    } else if (id == -18) {
      String rightResult = (String) result.get("result");
      // 结果格式为 "类型:内容"
      String[] rs = rightResult.split(":");
      HashMap<String, String> map = new HashMap<>();
      if (rs.length != 2) {
        return;
      }

      String key = rs[0];
      // Only the commonMessage and warnMessage keys produce events, named toygerCommonMessage and
      // warnMessage.
      switch (key) {
        case "commonMessage": {
          map.put("reason", rs[1]);
          reporter.logEvent("toygerCommonMessage", map);
          break;
        }

        case "warnMessage": {
          map.put("reason", rs[1]);
          reporter.logEvent("warnMessage", map);
          break;
        }
        default:
          break;
      }
    }
  }

  public void incrementFrameCount() {
    frameCount++;
  }

  public void reportDetectDoc(int count) {
    HashMap<String, String> map = new HashMap<>(1);
    map.put("count", String.valueOf(count));
    reporter.logEvent("startDetectDoc", map);
  }

  public void endScan() {
    // This event carries null data instead of an empty map.
    reporter.logEvent("endScan", null);
  }

  public void startScan(float[] points, String type) {
    // Starting a scan restarts the frame count that reportScanResult later logs.
    frameCount = 0;
    HashMap<String, String> map = new HashMap<>();
    map.put("points", ZetaUtils.joinFloats(points));
    map.put("type", type);
    reporter.logEvent("startScanTask", map);
  }

  public void reportScreenSize(Point screenSize) {
    HashMap<String, String> map = new HashMap<>(2);
    map.put("width", String.valueOf(screenSize.x));
    map.put("height", String.valueOf(screenSize.y));
    endTask("GetScreenSizeTask", map);
  }

  /**
   * The caller's map is copied, so it is never modified; taskName is put last, so it overrides any
   * taskName key in the map.
   */
  public void endTask(String taskName, HashMap<String, String> map) {
    HashMap<String, String> hashMap = new HashMap<>();
    if (map != null) {
      hashMap.putAll(map);
    }
    hashMap.put("taskName", taskName);
    reporter.logEvent("endTask", hashMap);
  }

  public void startTask(String taskName, HashMap<String, String> startParams, String end) {
    HashMap<String, String> hashMap = new HashMap<>();
    if (startParams != null) {
      hashMap.putAll(startParams);
    }
    // The param entry is added only when end is neither null nor empty.
    if (!TextUtils.isEmpty(end)) {
      hashMap.put("param", end);
    }
    hashMap.put("taskName", taskName);
    reporter.logEvent("startTask", hashMap);
  }

  /**
   * Logs two events: endScanTask with a fixed success result, then scanAlgoResult with the frames
   * counted since startScan.
   */
  public void reportScanResult(String id) {
    HashMap<String, String> map = new HashMap<>();
    map.put("subType", id);
    map.put("scanResult", "success");
    reporter.logEvent("endScanTask", map);

    HashMap<String, String> result = new HashMap<>();
    result.put("frameCount", String.valueOf(frameCount));
    result.put("subType", id);
    reporter.logEvent("scanAlgoResult", result);

  }

  public void reportAuthCheck(int id) {
    HashMap<String, String> map = new HashMap<>(1);
    map.put("authCheckResult", Integer.toString(id));
    reporter.logEvent("authCheck", map);
    // A result of 0 also logs an alertAppear event with reason camera_error.
    if (id == 0) {
      reportAlertAppear("camera_error");
    }
  }
}
