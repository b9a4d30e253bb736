/*
 * Mutable holder for one preview frame: a byte buffer named rgbData, a rotation, a frame mode, a
 * width and a height, all public and defaulting to null or zero; toString leaves out width and
 * height.
 */
package com.drabelio.zeta.face.state;

import java.nio.ByteBuffer;

public class PreviewData {
    public ByteBuffer rgbData;
    public int rotation;
    public int frameMode;
    public int width;
    public int height;
    public PreviewData() {
    }
    @Override
    public String toString() {
        return "PreviewData{" +
                "rgbData=" + rgbData +
                ", rotation=" + rotation +
                ", frameMode=" + frameMode +
                '}';
    }
}
