package cn.lansatec.libproject.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview of the live detection. Holds the camera implementation (a SurfaceView camera) and hands its
 * events to the registered {@link Callback}s: camera opened / closed, each preview frame, screen captures.
 */
public class CwCameraView extends FrameLayout {

    /** events of the camera, override what is needed */
    public abstract static class Callback {

        public void onCameraOpened(CwCameraView cameraView) {
        }

        public void onCameraClosed(CwCameraView cameraView) {
        }

        /** a preview frame: data, size, format flag (5 = NV21), frame rotation flag, camera rotation flag */
        public void onPreviewFrame(CwCameraView cameraView, byte[] data, int width, int height, int format, int rotation,
                                   int cameraRotation) {
        }

        /** a screen capture of the preview: B, G, R bytes per pixel, the packed pixels, size */
        public void onCameraCapture(byte[] data, int[] params, int width, int height) {
        }
    }

    /** how a camera implementation reports to this view */
    public interface CallbackBridge {
        void onCameraOpened();

        void onCameraClosed();

        void onPreviewFrame(byte[] data, int width, int height, int format, int rotation, int cameraRotation);

        void onPictureTaken(byte[] data);

        void onCameraCapture(byte[] data, int[] pixels, int width, int height);
    }

    private final ICameraView impl;
    private final List<Callback> callbacks = new ArrayList<>();
    private volatile boolean captureRequested;

    public CwCameraView(Context context) {
        this(context, null);
    }

    public CwCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CwSurfaceCamera camera = new CwSurfaceCamera(context);
        addView(camera, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        impl = camera;
        impl.setCallbackBridge(new CallbackBridge() {
            @Override
            public void onCameraOpened() {
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onCameraOpened(CwCameraView.this);
                }
            }

            @Override
            public void onCameraClosed() {
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onCameraClosed(CwCameraView.this);
                }
            }

            @Override
            public void onPreviewFrame(byte[] data, int width, int height, int format, int rotation, int cameraRotation) {
                if (captureRequested && format == 5) {
                    captureRequested = false;
                    capture(data, width, height);
                }
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onPreviewFrame(CwCameraView.this, data, width, height, format, rotation, cameraRotation);
                }
            }

            @Override
            public void onPictureTaken(byte[] data) {
            }

            @Override
            public void onCameraCapture(byte[] data, int[] pixels, int width, int height) {
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onCameraCapture(data, pixels, width, height);
                }
            }
        });
    }

    /** the camera implementation (for checks of its kind) */
    public View getImpl() {
        return (View) impl;
    }

    public void addCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public boolean start() {
        return impl.start();
    }

    public void stop() {
        impl.stop();
    }

    /** runs one autofocus of the camera */
    public void focus() {
        impl.foucs();
    }

    public int getFacing() {
        return impl.getFacing();
    }

    public void setFacing(int facing) {
        impl.setFacing(facing);
    }

    public Size getResolutionSize() {
        return impl.getResolutionSize();
    }

    /** the next preview frame is also delivered as a screen capture (onCameraCapture) */
    public void requestCapture() {
        captureRequested = true;
    }

    /** NV21 frame to packed B, G, R bytes */
    private void capture(byte[] nv21, int width, int height) {
        int frameSize = width * height;
        if (nv21 == null || nv21.length < frameSize * 3 / 2) {
            return;
        }
        byte[] bgr = new byte[frameSize * 3];
        int[] pixels = new int[frameSize];
        for (int j = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                int y = Math.max(0, (0xff & nv21[j * width + i]) - 16);
                if ((i & 1) == 0) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = Math.max(0, Math.min(262143, y1192 + 1634 * v)) >> 10;
                int g = Math.max(0, Math.min(262143, y1192 - 833 * v - 400 * u)) >> 10;
                int b = Math.max(0, Math.min(262143, y1192 + 2066 * u)) >> 10;
                int index = j * width + i;
                bgr[3 * index] = (byte) b;
                bgr[3 * index + 1] = (byte) g;
                bgr[3 * index + 2] = (byte) r;
                pixels[index] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraCapture(bgr, pixels, width, height);
        }
    }
}
