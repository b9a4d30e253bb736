package com.drabelio.zeta.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.drabelio.zeta.doc.util.LocationTools;
import com.drabelio.zeta.toyger.algorithm.TGFrame;

import java.io.ByteArrayOutputStream;

public class BitmapHelper {
    private static final int FRAME_MODE_NV21 = 0;

    /** returns the new bitmap and frees the one it replaces */
    public static Bitmap swapBitmap(Bitmap result, Bitmap replaced) {
        if (replaced != null && replaced != result && !replaced.isRecycled()) {
            replaced.recycle();
        }
        return result;
    }

    public static Bitmap yuvToBitmap(byte[] nv21, int width, int height) {
        if (nv21 == null || width <= 0 || height <= 0) {
            return null;
        }
        // NV21: the luma plane, then interleaved V/U for each 2x2 block (BT.601)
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
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap decodeFrame(byte[] data, int width, int height, int frameMode) {
        if (frameMode != FRAME_MODE_NV21) {
            ZetaLog.logWarnMessage("BitmapHelper", "unsupported frame mode " + frameMode);
            return null;
        }
        return yuvToBitmap(data, width, height);
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap getVerticalRotateBitmap(Bitmap bitmap, float degrees) {
        return rotate(bitmap, Math.round(degrees));
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** JPEG of the bitmap; rate is the quality 0..1 */
    public static byte[] compressToBytes(Bitmap bitmap, float rate) {
        if (bitmap == null) {
            return null;
        }
        int quality = rate <= 1f ? Math.round(rate * 100) : Math.round(rate);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(1, Math.min(100, quality)), out);
        return out.toByteArray();
    }

    /**
     * JPEG of the part of the upright frame inside the corners (left-top, right-top, right-bottom, left-bottom).
     */
    public static byte[] cropFrame(TGFrame frame, float[] corners) {
        Bitmap upright = rotate(decodeFrame(frame.data, frame.width, frame.height, frame.frameMode), frame.rotation);
        if (upright == null) {
            return null;
        }
        Rect rect = LocationTools.toRect(corners);
        Bitmap cropped = upright;
        if (rect != null) {
            rect.intersect(0, 0, upright.getWidth(), upright.getHeight());
            if (rect.width() > 0 && rect.height() > 0) {
                cropped = Bitmap.createBitmap(upright, rect.left, rect.top, rect.width(), rect.height());
            }
        }
        return compressToBytes(cropped, 0.9f);
    }

    /** blurred copy of the bitmap: scaled down by the radius and back up with filtering */
    public static Bitmap blur(Context context, Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        float factor = Math.max(2f, radius);
        int width = Math.max(1, Math.round(bitmap.getWidth() / factor));
        int height = Math.max(1, Math.round(bitmap.getHeight() / factor));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Bitmap tiny = Bitmap.createScaledBitmap(small, Math.max(1, width / 2), Math.max(1, height / 2), true);
        Bitmap blurred = Bitmap.createScaledBitmap(tiny, bitmap.getWidth(), bitmap.getHeight(), true);
        if (small != bitmap) {
            small.recycle();
        }
        if (tiny != bitmap && tiny != small) {
            tiny.recycle();
        }
        return blurred;
    }
}
