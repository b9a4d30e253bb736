// Stand-in for the Toyger engine's face state (vendor native face engine, not in any registry).
package com.drabelio.zeta.toyger.algorithm;

public class TGFaceState {
    public boolean hasFace;
    /** distance hint: -1 none, 0 a bit far, 1 far, 2 right */
    public int iodUi = -1;
    /** liveness progress 0..1 */
    public float progress;
    /** progress of the current head motion 0..1 */
    public float ballProgress;
}
