// Stand-in for the native face detector inside the CloudWalk-style live-detection SDK (cn.lansatec.sdk, vendor
// library not in any registry): finds the face from the picture's pixels (skin-toned oval with two dark eye spots;
// the platform's android.media.FaceDetector finds nothing under Robolectric) and turns camera frames into pictures. Used by the stand-ins FaceClipSdk and CwLivePresenter.
package cn.lansatec.sdk;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import cn.lansatec.sdk.entity.live.FaceInfo;
import com.drabelio.zeta.util2.BitmapHelper;
import skinface.SkinFace;

public final class FaceEngine {

    private FaceEngine() {
    }

    /**
     * the face in the picture (as the Toyger stand-in finds it): the skin-toned region (YCbCr skin range) when it has a
     * face's shape (taller than wide, filled like an oval) and two dark eye spots side by side in its upper part; the
     * mid point lies between the two spots, the eye distance is theirs. Empty when there is none.
     */
    public static List<FaceInfo> findFaces(Bitmap picture, int maxFaces) {
        List<FaceInfo> result = new ArrayList<>();
        if (picture == null || maxFaces < 1) {
            return result;
        }
        SkinFace face = SkinFace.find(picture.getWidth(), picture.getHeight(), (x, y) -> {
            int c = picture.getPixel(x, y);
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            int luma = (299 * r + 587 * g + 114 * b) / 1000;
            int cr = 128 + (500 * r - 419 * g - 81 * b) / 1000;
            int cb = 128 + (-169 * r - 331 * g + 500 * b) / 1000;
            return luma << 16 | cr << 8 | cb;
        }, 2.2f, true);
        if (face == null) {
            return result;
        }
        float x0 = face.eyeX[0], y0 = face.eyeY[0], x1 = face.eyeX[1], y1 = face.eyeY[1];
        PointF mid = new PointF((x0 + x1) / 2 * face.step, (y0 + y1) / 2 * face.step);
        result.add(new FaceInfo(mid, (float) Math.hypot(x1 - x0, y1 - y0) * face.step, face.fill));
        return result;
    }

    /** NV21 frame to an upright picture; {@code degrees} is the clockwise rotation that makes it upright */
    public static Bitmap nv21ToBitmap(byte[] nv21, int width, int height, int degrees) {
        return BitmapHelper.rotate(BitmapHelper.yuvToBitmap(nv21, width, height), degrees);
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
