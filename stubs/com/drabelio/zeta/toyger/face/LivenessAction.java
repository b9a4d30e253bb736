// Stand-in for the Toyger face engine's liveness action names (vendor native engine, not in any registry).
package com.drabelio.zeta.toyger.face;

public class LivenessAction {
    /** prefix of the head motions (headLeft, headRight, headUp, headDown) */
    public static final String ACTION_HEAD = "head";
    public static final String ACTION_VIEW_SCALE = "viewScale";
    /** colour flashes on the screen */
    public static final String ACTION_PHOTINUS = "photinus";
}
