/*
 * Joins the accelerometer and gravity strings with a comma; unset fields print as null, so a fresh
 * result formats as null,null.
 */
package com.drabelio.zeta.sensor;

public class SensorResult {

  public String accelerometerValues;
  public String gravityValues;

  public String format() {
    return accelerometerValues + "," + gravityValues;
  }

  public SensorResult() {}
}
