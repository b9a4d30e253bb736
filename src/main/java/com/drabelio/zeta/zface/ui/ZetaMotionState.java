/*
 * A mutable holder for a show flag and a float progress value for the motion ball.
 */
package com.drabelio.zeta.zface.ui;

public class ZetaMotionState {
  public boolean needShow;
  public float ballProgress;
  public ZetaMotionState(boolean needShow, float ballProgress) {
    this.needShow = needShow;
    this.ballProgress = ballProgress;
  }
}
