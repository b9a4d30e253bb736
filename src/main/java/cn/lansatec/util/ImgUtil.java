package cn.lansatec.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Picture conversions of the live-detection library.
 */
public class ImgUtil {

    private ImgUtil() {
    }

    /** a picture from packed 3-byte pixels in B, G, R order (screen captures of the preview) */
    public static Bitmap bgrToBitmap(byte[] data, int width, int height) {
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            int b = data[3 * i] & 0xff;
            int g = data[3 * i + 1] & 0xff;
            int r = data[3 * i + 2] & 0xff;
            colors[i] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }

    /** {@link #bgrToBitmap} under the name the OCR screens use */
    public static Bitmap byteArrayBGRToBitmap(byte[] data, int width, int height) {
        return bgrToBitmap(data, width, height);
    }

    /** a mutable picture of a camera frame ({@code format}: an ImageFormat YUV format such as NV21) */
    public static Bitmap yuv2Img(byte[] data, int format, int width, int height, int quality) {
        YuvImage yuv = new YuvImage(data, format, width, height, null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        yuv.compressToJpeg(new Rect(0, 0, width, height), quality, jpeg);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        byte[] bytes = jpeg.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /** writes the picture as a JPEG file; false when it could not be written */
    public static boolean saveJPGE_After(Bitmap bitmap, String path, int quality) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LoggerUtil.e("ImgUtil.saveJPGE_After: ", path, " ", e.toString());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** an NV21 frame turned 90 degrees clockwise (the result is {@code height} wide and {@code width} high) */
    public static byte[] rotateNV21Degree90(byte[] data, int width, int height) {
        byte[] out = new byte[width * height * 3 / 2];
        int i = 0;
        // Y plane: new row x is old column x read bottom-up
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                out[i++] = data[y * width + x];
            }
        }
        // interleaved VU plane, half resolution, pairs kept together
        int uvStart = width * height;
        for (int x = 0; x < width; x += 2) {
            for (int y = height / 2 - 1; y >= 0; y--) {
                out[i++] = data[uvStart + y * width + x];
                out[i++] = data[uvStart + y * width + x + 1];
            }
        }
        return out;
    }
}
