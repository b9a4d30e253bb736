package com.drabelio.zeta.util2;

import android.graphics.Rect;
import android.hardware.Camera;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class FocusAreaUtils {

    /**
     * Near an edge the rectangle shrinks rather than shifts, e.g. centre 950 with size 300 spans
     * 800 to 1000.
     */
    private static Rect focusRect(double i, double j, double areaSize) {
        // The Camera expects a rectangle in the coordinate system described
        // by Camera.Area - ((-1000, -1000), (1000, 1000)). Clamps the
        // rectangle so it fits in that range.
        int clamped_left  = (int) Math.max(i - areaSize / 2, -1000);
        int clamped_right = (int) Math.min(i + areaSize / 2,  1000);
        int clamped_up    = (int) Math.max(j - areaSize / 2, -1000);
        int clamped_down  = (int) Math.min(j + areaSize / 2,  1000);

        return new Rect(clamped_left, clamped_up, clamped_right, clamped_down);
    }


    /**
     * Maps a touch at (x, y) in preview pixels to Camera.Area rectangles. previewWidth and
     * previewHeight must be non-zero. For example, x 540 on width 1080 gives camera x 0, and x 0
     * gives -1000.
     */
    @NonNull
    public static List<Camera.Area> getFocusAreas(float x, float y,
                                                  int previewWidth, int previewHeight,
                                                  int orientationInDegree) {
        // Convert to radian
        double radian;
        // Camera driver coordinates range from (-1000, 1000).
        // UI coordinates range from (0, width- 1) and (0, height - 1).
        double cameraX = -1000.f + 2000.f * x / previewWidth;
        double cameraY = -1000.f + 2000.f * y / previewHeight;

        // Rotate the coordinate system by the zero-point from portrait to
        // its current orientation.
        radian = -Math.PI * orientationInDegree / 180;
        double rotatedCameraX = cameraX * Math.cos(radian) - cameraY * Math.sin(radian);
        double rotatedCameraY = cameraX * Math.sin(radian) + cameraY * Math.cos(radian);

        // The outer box spans 300 units (±150) and the inner box 150 (±75) of the 2000-wide camera
        // range.
        double areaSize = 300.f;
        double innerSize = areaSize / 2;

        // Outer rectangle has less weight, but defines the focus area.
        Rect outerRect = focusRect(rotatedCameraX, rotatedCameraY, areaSize);

        // Inner rectangle has more weight to 'center' the focus.
        Rect innerRect = focusRect(rotatedCameraX, rotatedCameraY, innerSize);

        List<Camera.Area> areas = new ArrayList<>(2);
        // Weight ranges from (1, 1000).
        areas.add(new Camera.Area(innerRect, 1000));
        areas.add(new Camera.Area(outerRect, 100));
        return areas;
    }
}
