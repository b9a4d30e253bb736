/*
 * Listens to one Android sensor and keeps its latest x, y and z reading as a comma-separated
 * string in sensorValues. The constructor looks up the default sensor for the given type and logs
 * whether one was found. start registers this listener at a fixed 50000 microsecond period, and
 * stop unregisters it. After stop, or when no sensor exists, the sensor field is null, so start
 * does nothing, getSensorName returns an empty string and getSensorType returns -1, which makes
 * the type match in SensorCollectManager fail.
 */
package com.drabelio.zeta.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.drabelio.zeta.util2.ZetaLog;

public class SensorCollector implements SensorEventListener {

  private static final String TAG = "SensorCollectWorker";
  private static final int SAMPLING_PERIOD_US = 50000;

  private SensorManager sensorManager;
  private Sensor sensor;
  /**
   * Starts as an empty string and is replaced by a whole new string on each event.
   */
  public String sensorValues;
  public String sensorName;
  public int sensorType;

  public SensorCollector(SensorManager manager, SensorCollectManager.SensorType type, int delay) {
    // reset runs before the null check, so a collector built with a null manager or type still has
    // an empty value and a null sensor, and both start and stop then do nothing.
    reset();
    if (manager == null || type == null) {
      return;
    }
    this.sensorManager = manager;
    this.sensor = manager.getDefaultSensor(type.getTypeCode());
    this.sensorName = type.getLabel();
    this.sensorType = type.getTypeCode();
    if (this.sensor == null) {
      ZetaLog.logInfo(TAG, type.getLabel() + " 注册失败.［" + System.currentTimeMillis() + "]");
    } else {
      ZetaLog.logInfo(TAG, type.getLabel() + " 注册成功.［" + System.currentTimeMillis() + "]");
    }
  }

  private void reset() {
    sensorValues = "";
    this.sensor = null;
  }

  public void stop() {
    if (sensor != null && sensorManager != null) {
      try {
        sensorManager.unregisterListener(this, sensor);
      } catch (Throwable e) {
        ZetaLog.logThrowable(e);
      }
      // Clearing the sensor means a stopped collector cannot be started again, because start
      // requires a sensor; a new collector is needed.
      this.sensor = null;
      ZetaLog.logInfo(TAG, "SensorCollectWorker: " + sensorName + " 停止采集数据.［" + System.currentTimeMillis() + "]");
    }
  }

  public String getSensorName() {
    if (sensor == null) {
      return "";
    } else {
      return sensorName;
    }
  }

  public int getSensorType() {
    if (sensor == null) {
      return -1;
    } else {
      return sensorType;
    }
  }

  public void start() {
    if (sensor != null && sensorManager != null) {
      // The period is in microseconds, so 50000 asks for about 20 samples a second; the system
      // treats it as a hint.
      sensorManager.registerListener(this, sensor, SAMPLING_PERIOD_US);
      ZetaLog.logInfo(TAG, sensorName + " 开始采集数据.［" + System.currentTimeMillis() + "]");
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if (event == null || event.values == null) {
      return;
    }
    try {
      // Cleared first so that if reading an index throws, for example on an event with fewer than
      // three values, the stored reading is empty rather than stale. Values 0.1, 9.8 and 0.2
      // become 0.1,9.8,0.2.
      sensorValues = "";
      float x = event.values[0];
      float y = event.values[1];
      float z = event.values[2];
      sensorValues = sensorValues.concat(String.valueOf(x)).concat(",")
          .concat(String.valueOf(y)).concat(",").concat(String.valueOf(z));
    } catch (Throwable throwable) {
      ZetaLog.logThrowable(throwable);
    }
  }
}
