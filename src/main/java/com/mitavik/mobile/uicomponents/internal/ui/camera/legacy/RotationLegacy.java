package com.mitavik.mobile.uicomponents.internal.ui.camera.legacy;

import android.view.Surface;

/**
 * Converts display rotations for the legacy camera.
 */
final class RotationLegacy {

    private RotationLegacy() {
        throw new AssertionError("Utility class");
    }

    /**
     * @param rotation one of {@link Surface#ROTATION_0} .. {@link Surface#ROTATION_270}
     * @return the rotation in degrees
     */
    static int getDegrees(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_0:
            default:
                return 0;
        }
    }
}
