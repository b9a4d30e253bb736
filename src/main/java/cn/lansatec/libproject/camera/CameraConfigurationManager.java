package cn.lansatec.libproject.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

import cn.lansatec.util.LoggerUtil;

/**
 * Sets the preview of a camera for frame callbacks: size (the supported size closest to the wanted one), frame
 * format and display orientation.
 */
public class CameraConfigurationManager {

    private final Context context;

    public CameraConfigurationManager(Context context) {
        this.context = context;
    }

    /** @return the rotation (degrees) of the frames relative to the screen */
    public int setCameraParametersForPreviewCallBack(Camera camera, int facing, int width, int height, int format) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            long wanted = (long) width * height;
            for (Camera.Size size : sizes) {
                if (best == null || Math.abs((long) size.width * size.height - wanted)
                        < Math.abs((long) best.width * best.height - wanted)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<Integer> formats = parameters.getSupportedPreviewFormats();
        if (formats == null || formats.contains(format)) {
            parameters.setPreviewFormat(format);
        }
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            LoggerUtil.e("CameraConfigurationManager: ", e.getMessage());
        }
        int rotation = displayRotation(facing);
        camera.setDisplayOrientation(rotation);
        return rotation;
    }

    private int displayRotation(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        if (Camera.getNumberOfCameras() > 0) {
            Camera.getCameraInfo(id, info);
        }
        int degrees = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            switch (wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
