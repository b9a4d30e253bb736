package com.mitavik.mobile.uicomponents.internal.ui.camera;

/**
 * Preferred camera resolution, as asked through {@code CaptureView.CameraSettings.Resolution}.
 */
public enum Resolution {
    UHD_4K(3840, 2160),
    FULL_HD(1920, 1080),
    HD(1280, 720);

    private final int width;
    private final int height;

    Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
