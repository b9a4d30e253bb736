/*
 * Owns one SensorCollector for each entry in sensorTypes, which by default lists the accelerometer
 * and gravity sensors. It exposes their latest readings as one comma-separated string. The
 * constructor registers collectors from the given context. startAll and stopAll then begin and end
 * listening, and getSensorData can be read at any time. registerSensors clears the list before
 * refilling it, so call stopAll first if collectors were already started, or stopAll can no longer
 * reach them.
 */
package com.drabelio.zeta.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.drabelio.zeta.util2.ZetaLog;

import java.util.ArrayList;
import java.util.List;

public class SensorCollectManager {

  private static final int SENSOR_DELAY = 100;
  private List<SensorCollector> collectors = new ArrayList<SensorCollector>();

  public enum SensorType {
    ACCELEROMETER(Sensor.TYPE_ACCELEROMETER, "Acceleration"),
    LINEARACCELEROMETER(Sensor.TYPE_LINEAR_ACCELERATION, "LinearAcceleration"),
    GRAVITY(Sensor.TYPE_GRAVITY, "Gravity"),
    GYROSCOPE(Sensor.TYPE_GYROSCOPE, "Gyroscope"),
    MAGNETIC(Sensor.TYPE_MAGNETIC_FIELD, "Magnetic");

    private int typeCode;
    private String label;

    SensorType(int type, String label) {
      this.label = label;
      this.typeCode = type;
    }

    public String getLabel() {
      return label;
    }

    public int getTypeCode() {
      return typeCode;
    }
  }

  /**
   * Changing this array changes which collectors registerSensors creates. getSensorData copies
   * readings only for the accelerometer and gravity, so any other type added here is collected but
   * not reported.
   */
  public SensorType[] sensorTypes = {
      SensorType.ACCELEROMETER,
      SensorType.GRAVITY
  };

  public void stopAll() {
    for (SensorCollector collector : collectors) {
      collector.stop();
    }
  }

  /**
   * A null context leaves the list unchanged. An exception while getting the sensor service or
   * building a collector is logged and ends the loop, keeping the collectors already added.
   */
  public void registerSensors(Context context) {
    if (context == null)
      return;
    try {
      collectors.clear();
      SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      for (SensorCollectManager.SensorType type: sensorTypes) {
        collectors.add(new SensorCollector(sensorManager, type, SENSOR_DELAY));
      }
    } catch (Exception ex) {
      ZetaLog.logErrorPlain(ex.toString());
    }
  }

  /**
   * Places each reading by matching the collector's type code. A collector with a missing or
   * stopped sensor reports -1, matches nothing and leaves its slot null, which prints as null.
   * After stopAll the output is null,null. With both sensors live but no events yet it is a single
   * comma. With accelerometer 0.1,9.8,0.2 and no gravity sensor it is 0.1,9.8,0.2,null.
   */
  public String getSensorData() {
    SensorResult result = new SensorResult();
    if (collectors == null) {
      return result.format();
    }
    for (SensorCollector collector : collectors) {
      if (collector == null) {
        continue;
      }
      if (collector.getSensorType() == SensorType.ACCELEROMETER.getTypeCode()) {
        result.accelerometerValues = collector.sensorValues;
      }
      if (collector.getSensorType() == SensorType.GRAVITY.getTypeCode()) {
        result.gravityValues = collector.sensorValues;
      }
    }
    return result.format();
  }

  public void startAll() {
    for (SensorCollector collector : collectors) {
      collector.start();
    }
  }

  public SensorCollectManager(Context context) {
    registerSensors(context);
  }
}
