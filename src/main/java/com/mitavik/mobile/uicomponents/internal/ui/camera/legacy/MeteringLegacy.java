/*
 * A static helper that sets a single metering area on a legacy Camera. It does this only when the
 * camera supports at least one metering area, and otherwise does nothing.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera.legacy;

import android.hardware.Camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraFeaturesCompat;
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraPreviewInfo;

import java.util.Collections;
import java.util.List;

public class MeteringLegacy {

    private MeteringLegacy() {
        // to prevent instantiation
    }

    private static boolean isMeteringAreaSupported(@Nullable Camera camera) {
        return camera != null && camera.getParameters().getMaxNumMeteringAreas() > 0;
    }

    /**
     * Any earlier metering areas are replaced by a one-element list. The area is converted to
     * camera coordinates using the preview orientation, so activityInfo must be non-null whenever
     * the camera is supported.
     */
    public static void setMeteringArea(@Nullable Camera camera, @NonNull CameraFeaturesCompat.Area meteringArea, CameraPreviewInfo activityInfo) {
        if (isMeteringAreaSupported(camera)) {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Area> areas = Collections.singletonList(AreaLegacy.convertToCameraArea(meteringArea, activityInfo.getOrientation()));
            parameters.setMeteringAreas(areas);
            camera.setParameters(parameters);
        }
    }

}
