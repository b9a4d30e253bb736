/*
 * Process-wide stopwatch keyed by event name, using wall-clock milliseconds. markStart records or
 * overwrites a start time, and getElapsed returns the current time minus that start, or -1 if no
 * start was marked. A start marked at 1000 and read at 1250 gives 250.
 */
package com.drabelio.zeta.stats;

import java.util.HashMap;

public class TimeTracker {

  private HashMap<String, Long> startTimes = new HashMap<String, Long>();

  public static TimeTracker getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public long getElapsed(String eventName) {
    if (this.startTimes.get(eventName) == null) {
      return -1;
    }
    return System.currentTimeMillis() - this.startTimes.get(eventName);
  }

  public void markStart(String eventName) {
    this.startTimes.put(eventName, System.currentTimeMillis());
  }

  /**
   * INSTANCE is created when this nested class is first initialized, which the first call to
   * getInstance triggers.
   */
  public abstract static class InstanceHolder {
    public static final TimeTracker INSTANCE = new TimeTracker();

    private InstanceHolder() {
    }
  }
}
