// Stand-in for the Toyger engine's frame holder (vendor native face/document engine, not in any registry):
// one camera frame (NV21) as handed to the engine.
package com.drabelio.zeta.toyger.algorithm;

import java.nio.ByteBuffer;

public class TGFrame {
    public byte[] data;
    public int width;
    public int height;
    /** clockwise rotation that makes the frame upright */
    public int rotation;
    /** 0: NV21 */
    public int frameMode;
    public int frameType;
    /** sensor readings taken with the frame */
    public String sensor_data;

    public TGFrame() {
    }

    public TGFrame(ByteBuffer buffer, int width, int height, int rotation, int frameMode, int frameType) {
        this.data = buffer.hasArray() ? buffer.array() : copy(buffer);
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.frameMode = frameMode;
        this.frameType = frameType;
    }

    private static byte[] copy(ByteBuffer buffer) {
        ByteBuffer dup = buffer.duplicate();
        dup.rewind();
        byte[] bytes = new byte[dup.remaining()];
        dup.get(bytes);
        return bytes;
    }
}
