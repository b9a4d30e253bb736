/*
 * Converts a normalized area into the legacy android.hardware.Camera area format. The area is
 * first rotated by CameraKt.orientArea using the camera orientation. Each edge is then scaled into
 * the -1000..1000 range, and the rectangle is wrapped with weight 1.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera.legacy;

import android.graphics.Rect;
import android.hardware.Camera;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraFeaturesCompat;
import com.mitavik.mobile.uicomponents.internal.utils.CameraKt;

public class AreaLegacy {

  private AreaLegacy() {
  }

  private static final int MAX_AREA_COORD = 1000;
  private static final int MIN_AREA_COORD = -1000;

  public static Camera.Area convertToCameraArea(
      @NonNull CameraFeaturesCompat.Area area,
      int cameraOrientation
  ) {
    return convertToCameraAreaInternal(CameraKt.orientArea(area, cameraOrientation), 1);
  }

  private static Camera.Area convertToCameraAreaInternal(
      @NonNull CameraFeaturesCompat.Area area,
      int weight
  ) {
    Rect rect = new Rect(
        convertToCameraLegacyAreaCoordFormat(area.getLeft()),
        convertToCameraLegacyAreaCoordFormat(area.getTop()),
        convertToCameraLegacyAreaCoordFormat(area.getRight()),
        convertToCameraLegacyAreaCoordFormat(area.getBottom())
    );
    return new Camera.Area(rect, weight);
  }

  private static int convertToCameraLegacyAreaCoordFormat(
      @FloatRange(from = 0.0, to = 1.0) float areaCoord
  ) {
    // Maps 0..1 onto a span of 2000 shifted down by 1000. For example, 0 becomes -1000, 0.25 gives
    // round(500) - 1000 = -500, 0.5 becomes 0 and 1 becomes 1000.
    return Math.round(areaCoord * (MAX_AREA_COORD - MIN_AREA_COORD)) - 1000;
  }
}
