// Stand-in for the native face detector inside the CloudWalk-style live-detection SDK (cn.lansatec.sdk, vendor
// library not in any registry): finds faces with the platform's android.media.FaceDetector and turns camera
// frames into pictures. Used by the stand-ins FaceClipSdk and CwLivePresenter.
package cn.lansatec.sdk;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.FaceDetector;

import java.util.ArrayList;
import java.util.List;

import cn.lansatec.sdk.entity.live.FaceInfo;

public final class FaceEngine {

    private FaceEngine() {
    }

    /** faces in the picture, largest first; empty when none (or the platform detector is unavailable) */
    public static List<FaceInfo> findFaces(Bitmap picture, int maxFaces) {
        List<FaceInfo> result = new ArrayList<>();
        if (picture == null) {
            return result;
        }
        Bitmap rgb565 = picture;
        if (picture.getConfig() != Bitmap.Config.RGB_565 || (picture.getWidth() & 1) == 1) {
            int evenWidth = picture.getWidth() & ~1;
            rgb565 = Bitmap.createBitmap(evenWidth, picture.getHeight(), Bitmap.Config.RGB_565);
            new android.graphics.Canvas(rgb565).drawBitmap(picture, 0, 0, null);
        }
        try {
            FaceDetector detector = new FaceDetector(rgb565.getWidth(), rgb565.getHeight(), maxFaces);
            FaceDetector.Face[] faces = new FaceDetector.Face[maxFaces];
            int count = detector.findFaces(rgb565, faces);
            for (int i = 0; i < count; i++) {
                FaceDetector.Face face = faces[i];
                if (face == null || face.confidence() < FaceDetector.Face.CONFIDENCE_THRESHOLD) {
                    continue;
                }
                PointF mid = new PointF();
                face.getMidPoint(mid);
                result.add(new FaceInfo(mid, face.eyesDistance(), face.confidence()));
            }
        } catch (Throwable t) {
            android.util.Log.w("FaceEngine", "face detector unavailable: " + t);
        }
        java.util.Collections.sort(result, new java.util.Comparator<FaceInfo>() {
            @Override
            public int compare(FaceInfo a, FaceInfo b) {
                return Float.compare(b.getEyesDistance(), a.getEyesDistance());
            }
        });
        return result;
    }

    /** NV21 frame to an upright picture; {@code degrees} is the clockwise rotation that makes it upright */
    public static Bitmap nv21ToBitmap(byte[] nv21, int width, int height, int degrees) {
        int frameSize = width * height;
        int[] argb = new int[frameSize];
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
                int r = Math.max(0, Math.min(262143, y1192 + 1634 * v));
                int g = Math.max(0, Math.min(262143, y1192 - 833 * v - 400 * u));
                int b = Math.max(0, Math.min(262143, y1192 + 2066 * u));
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /** mean luminance (0 … 255) of the NV21 frame's Y plane, every 4th sample */
    public static int meanLuma(byte[] nv21, int width, int height) {
        long sum = 0;
        int n = 0;
        for (int i = 0; i < width * height; i += 4) {
            sum += nv21[i] & 0xff;
            n++;
        }
        return n == 0 ? 0 : (int) (sum / n);
    }
}
