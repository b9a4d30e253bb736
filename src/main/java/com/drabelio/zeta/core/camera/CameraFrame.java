package com.drabelio.zeta.core.camera;

import java.nio.ByteBuffer;

/**
 * One preview frame of the camera (NV21).
 */
public class CameraFrame {
    private final ByteBuffer buffer;
    private final int width;
    private final int height;

    public CameraFrame(ByteBuffer buffer, int width, int height) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
