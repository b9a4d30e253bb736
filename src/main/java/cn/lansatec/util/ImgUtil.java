package cn.lansatec.util;

import android.graphics.Bitmap;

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
}
