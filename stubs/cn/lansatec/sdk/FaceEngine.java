// Stand-in for the native face detector inside the CloudWalk-style live-detection SDK (cn.lansatec.sdk, vendor
// library not in any registry): finds the face from the picture's pixels (skin-toned oval with two dark eye spots;
// the platform's android.media.FaceDetector finds nothing under Robolectric) and turns camera frames into pictures. Used by the stand-ins FaceClipSdk and CwLivePresenter.
package cn.lansatec.sdk;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import cn.lansatec.sdk.entity.live.FaceInfo;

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
        int step = Math.max(1, Math.min(picture.getWidth(), picture.getHeight()) / 80);
        int columns = picture.getWidth() / step;
        int rows = picture.getHeight() / step;
        int[] luma = new int[columns * rows];
        boolean[] skin = new boolean[columns * rows];
        int left = columns, top = rows, right = -1, bottom = -1, count = 0;
        long skinLuma = 0;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                int c = picture.getPixel(column * step, row * step);
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                int y = (299 * r + 587 * g + 114 * b) / 1000;
                int cr = 128 + (500 * r - 419 * g - 81 * b) / 1000;
                int cb = 128 + (-169 * r - 331 * g + 500 * b) / 1000;
                int i = row * columns + column;
                luma[i] = y;
                skin[i] = y > 60 && cr >= 135 && cr <= 180 && cb >= 85 && cb <= 135;
                if (skin[i]) {
                    count++;
                    skinLuma += y;
                    left = Math.min(left, column);
                    right = Math.max(right, column);
                    top = Math.min(top, row);
                    bottom = Math.max(bottom, row);
                }
            }
        }
        if (count == 0) {
            return result;
        }
        int boxWidth = right - left + 1;
        int boxHeight = bottom - top + 1;
        float fill = count / (float) (boxWidth * boxHeight);
        float shape = boxHeight / (float) boxWidth;
        if (boxWidth < columns / 8 || fill < 0.5f || shape < 1.0f || shape > 2.2f) {
            return result;
        }
        // eyes: dark spots inside the outline, in each half of the band between 20 % and 50 % of the face's height, centre of each
        int dark = (int) (skinLuma / count) - 50;
        float[] sumX = new float[2], sumY = new float[2];
        int[] eyes = new int[2];
        for (int row = top + boxHeight / 5; row <= top + boxHeight / 2; row++) {
            int from = left, to = right; // within the face's outline on this row
            while (from < to && !skin[row * columns + from]) {
                from++;
            }
            while (to > from && !skin[row * columns + to]) {
                to--;
            }
            for (int column = from; column <= to; column++) {
                if (!skin[row * columns + column] && luma[row * columns + column] < dark) {
                    int side = column < left + boxWidth / 2 ? 0 : 1;
                    eyes[side]++;
                    sumX[side] += column;
                    sumY[side] += row;
                }
            }
        }
        if (eyes[0] == 0 || eyes[1] == 0) {
            return result;
        }
        float x0 = sumX[0] / eyes[0], y0 = sumY[0] / eyes[0], x1 = sumX[1] / eyes[1], y1 = sumY[1] / eyes[1];
        PointF mid = new PointF((x0 + x1) / 2 * step, (y0 + y1) / 2 * step);
        result.add(new FaceInfo(mid, (float) Math.hypot(x1 - x0, y1 - y0) * step, fill));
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
