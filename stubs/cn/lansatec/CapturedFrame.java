// Stand-in for the CloudWalk-style live-detection SDK (cn.lansatec, native vendor library not in any registry):
// a screen capture taken at one action, handed to the engine's screen check.
package cn.lansatec;

import lansatec.live.define.CwImageAngle;
import lansatec.live.define.CwImageFormat;
import lansatec.live.define.CwImageMirror;

public class CapturedFrame {
    public CwImageFormat format;
    public CwImageMirror mirror;
    public CwImageAngle angle;
    public int width;
    public int height;
    public byte[] data;
    public int dataLength;
    public int flag;
    /** action during which the capture was taken */
    public int action;
    public long timestamp;
}
