// Stand-in for the RTR engine's native library libmitavik-mi-sdk.so (vendor native code, not served by any registry; this
// machine has no build of it): in Java, the work behind the JNI methods of License, ocr4.DataArray and ImagingCoreAPI and
// the document finder of ImageCaptureService. Licence data counts only when signed by the vendor's key (checked by
// RsaSignatureValidator); a document is found by analysing the image's pixels (the largest light region against a
// darker background, then its four corners); crop maps that quadrilateral onto a rectangle (perspective transform).
package com.mitavik.mobile.rtr;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NativeImaging {

    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, ByteArrayOutputStream> arrays = new ConcurrentHashMap<>();
    private static final Map<Long, int[]> images = new ConcurrentHashMap<>();

    private NativeImaging() {
    }

    // ---- ocr4.DataArray: the native byte array ----

    public static long createArray(int length) {
        long handle = nextHandle.getAndIncrement();
        arrays.put(handle, new ByteArrayOutputStream(length));
        return handle;
    }

    public static void pushChunk(long array, byte[] buffer, int length) {
        arrays.get(array).write(buffer, 0, length);
    }

    public static void freeArray(long array) {
        arrays.remove(array);
    }

    // ---- License.nativeSetLicenseData: the licence text, then one last line with the Base64 SHA256withRSA signature of
    // the text before it, made with the vendor's key ----

    public static boolean setLicenseData(long array) {
        ByteArrayOutputStream data = array == 0 ? null : arrays.get(array);
        if (data == null) {
            return false;
        }
        String licence = new String(data.toByteArray(), StandardCharsets.UTF_8).trim();
        int lastLine = licence.lastIndexOf('\n');
        if (lastLine < 0) {
            return false;
        }
        try {
            return new RsaSignatureValidator().IsValidSignature(licence.substring(0, lastLine + 1), licence.substring(lastLine + 1).trim());
        } catch (Exception e) {
            return false;
        }
    }

    // ---- ImagingCoreAPI: images as {width, height, ARGB pixels...} ----

    public static long loadBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] image = new int[2 + w * h];
        image[0] = w;
        image[1] = h;
        bitmap.getPixels(image, 2, w, 0, 0, w, h);
        return put(image);
    }

    public static void release(long handle) {
        images.remove(handle);
    }

    public static Bitmap toBitmap(long handle) {
        int[] image = images.get(handle);
        int[] pixels = new int[image[0] * image[1]];
        System.arraycopy(image, 2, pixels, 0, pixels.length);
        return Bitmap.createBitmap(pixels, image[0], image[1], Bitmap.Config.ARGB_8888);
    }

    /** Corners (x0, y0 … x3, y3: top-left, top-right, bottom-right, bottom-left) of the document, false if none. */
    public static boolean detectDocumentBoundary(long handle, int[] corners) {
        int[] image = images.get(handle);
        int w = image[0];
        int h = image[1];
        int[] luma = new int[w * h];
        for (int i = 0; i < luma.length; i++) {
            int c = image[2 + i];
            luma[i] = (((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
        }
        int[] found = findDocument(luma, w, h, null);
        if (found != null) {
            System.arraycopy(found, 0, corners, 0, 8);
        }
        return found != null;
    }

    /**
     * Crops the quadrilateral to an upright rectangle; with a document size (mm) the rectangle takes its proportions.
     * Returns the resolution (dots per inch) when the size is known, else 0.
     */
    public static int crop(long handle, int[] q, int docWidth, int docHeight) {
        int[] image = images.get(handle);
        int sw = image[0];
        int sh = image[1];
        double top = Math.hypot(q[2] - q[0], q[3] - q[1]);
        double bottom = Math.hypot(q[4] - q[6], q[5] - q[7]);
        double left = Math.hypot(q[6] - q[0], q[7] - q[1]);
        double right = Math.hypot(q[4] - q[2], q[5] - q[3]);
        int w = Math.max(1, (int) Math.round((top + bottom) / 2));
        int h = Math.max(1, (int) Math.round((left + right) / 2));
        int dpi = 0;
        if (docWidth > 0 && docHeight > 0) {
            double longMm = Math.max(docWidth, docHeight);
            double shortMm = Math.min(docWidth, docHeight);
            h = (int) Math.round(w >= h ? w * shortMm / longMm : w * longMm / shortMm);
            dpi = (int) Math.round(w / ((w >= h ? longMm : shortMm) / 25.4));
        }
        // unit square -> quadrilateral (Heckbert): x = (a u + b v + c) / (g u + h v + 1), y = (d u + e v + f) / (…)
        double x0 = q[0], y0 = q[1], x1 = q[2], y1 = q[3], x2 = q[4], y2 = q[5], x3 = q[6], y3 = q[7];
        double sx = x0 - x1 + x2 - x3, sy = y0 - y1 + y2 - y3;
        double dx1 = x1 - x2, dx2 = x3 - x2, dy1 = y1 - y2, dy2 = y3 - y2;
        double det = dx1 * dy2 - dx2 * dy1;
        double g = det == 0 ? 0 : (sx * dy2 - dx2 * sy) / det;
        double hh = det == 0 ? 0 : (dx1 * sy - sx * dy1) / det;
        double a = x1 - x0 + g * x1, b = x3 - x0 + hh * x3, d = y1 - y0 + g * y1, e = y3 - y0 + hh * y3;
        int[] result = new int[2 + w * h];
        result[0] = w;
        result[1] = h;
        for (int y = 0; y < h; y++) {
            double v = (y + 0.5) / h;
            for (int x = 0; x < w; x++) {
                double u = (x + 0.5) / w;
                double z = g * u + hh * v + 1;
                int px = (int) ((a * u + b * v + x0) / z);
                int py = (int) ((d * u + e * v + y0) / z);
                px = Math.min(sw - 1, Math.max(0, px));
                py = Math.min(sh - 1, Math.max(0, py));
                result[2 + y * w + x] = image[2 + py * sw + px];
            }
        }
        images.put(handle, result);
        return dpi;
    }

    /** Rotates clockwise by a multiple of 90 degrees. */
    public static void rotate(long handle, int angle) {
        int turns = ((angle / 90) % 4 + 4) % 4;
        for (int t = 0; t < turns; t++) {
            int[] image = images.get(handle);
            int w = image[0];
            int h = image[1];
            int[] result = new int[image.length];
            result[0] = h;
            result[1] = w;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    result[2 + x * h + (h - 1 - y)] = image[2 + y * w + x];
                }
            }
            images.put(handle, result);
        }
    }

    // ---- frames ----

    /** The luma plane of an NV21 frame. */
    public static int[] luma(byte[] nv21, int w, int h) {
        int[] luma = new int[w * h];
        for (int i = 0; i < luma.length; i++) {
            luma[i] = nv21[i] & 0xFF;
        }
        return luma;
    }

    /** An NV21 frame as an ARGB bitmap. */
    public static Bitmap nv21ToBitmap(byte[] nv21, int w, int h) {
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int uv = w * h + (y / 2) * w + (x / 2) * 2;
                int yy = nv21[y * w + x] & 0xFF;
                int v = (nv21[uv] & 0xFF) - 128;
                int u = (nv21[uv + 1] & 0xFF) - 128;
                int r = clamp(yy + 1.402 * v);
                int gr = clamp(yy - 0.344 * u - 0.714 * v);
                int bl = clamp(yy + 1.772 * u);
                pixels[y * w + x] = 0xFF000000 | (r << 16) | (gr << 8) | bl;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Finds the document: the threshold between light and dark (Otsu), the largest connected light region (sampled on a
     * grid of at most about 320 cells a side) inside the area of interest, then its corners as the extremes of x + y and
     * x - y. None when the region is too small or covers almost all, or light and dark hardly differ.
     */
    public static int[] findDocument(int[] luma, int w, int h, Rect areaOfInterest) {
        Rect area = areaOfInterest != null ? new Rect(areaOfInterest) : new Rect(0, 0, w, h);
        if (!area.intersect(0, 0, w, h)) {
            return null;
        }
        int step = Math.max(1, Math.max(area.width(), area.height()) / 320);
        int gw = area.width() / step;
        int gh = area.height() / step;
        int[] cells = new int[gw * gh];
        int[] histogram = new int[256];
        for (int gy = 0; gy < gh; gy++) {
            for (int gx = 0; gx < gw; gx++) {
                int value = luma[(area.top + gy * step) * w + area.left + gx * step];
                cells[gy * gw + gx] = value;
                histogram[value]++;
            }
        }
        int total = cells.length;
        long sumAll = 0;
        for (int i = 0; i < 256; i++) {
            sumAll += (long) i * histogram[i];
        }
        long sumDark = 0;
        int countDark = 0;
        double bestVariance = -1;
        int threshold = 0;
        for (int t = 0; t < 256; t++) {
            countDark += histogram[t];
            sumDark += (long) t * histogram[t];
            int countLight = total - countDark;
            if (countDark == 0 || countLight == 0) {
                continue;
            }
            double meanDark = (double) sumDark / countDark;
            double meanLight = (double) (sumAll - sumDark) / countLight;
            double variance = (double) countDark * countLight * (meanLight - meanDark) * (meanLight - meanDark);
            if (variance > bestVariance) {
                bestVariance = variance;
                threshold = t;
            }
        }
        int[] label = new int[total];
        int[] queue = new int[total];
        int bestLabel = 0;
        int bestSize = 0;
        int next = 0;
        long bestSum = 0;
        for (int start = 0; start < total; start++) {
            if (cells[start] <= threshold || label[start] != 0) {
                continue;
            }
            next++;
            int head = 0;
            int tail = 0;
            long sum = 0;
            queue[tail++] = start;
            label[start] = next;
            while (head < tail) {
                int cell = queue[head++];
                sum += cells[cell];
                int cx = cell % gw;
                int cy = cell / gw;
                int[] neighbours = {cx > 0 ? cell - 1 : -1, cx < gw - 1 ? cell + 1 : -1, cy > 0 ? cell - gw : -1, cy < gh - 1 ? cell + gw : -1};
                for (int n : neighbours) {
                    if (n >= 0 && label[n] == 0 && cells[n] > threshold) {
                        label[n] = next;
                        queue[tail++] = n;
                    }
                }
            }
            if (tail > bestSize) {
                bestSize = tail;
                bestLabel = next;
                bestSum = sum;
            }
        }
        if (bestSize < total / 20 || bestSize > total * 95 / 100) {
            return null;
        }
        double meanRegion = (double) bestSum / bestSize;
        double meanRest = (double) (sumAll - bestSum) / (total - bestSize);
        if (meanRegion - meanRest < 40) {
            return null;
        }
        int[] best = new int[4]; // cells with min x+y, max x-y, max x+y, min x-y
        int[] score = {Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE};
        for (int cell = 0; cell < total; cell++) {
            if (label[cell] != bestLabel) {
                continue;
            }
            int x = cell % gw;
            int y = cell / gw;
            if (x + y < score[0]) { score[0] = x + y; best[0] = cell; }
            if (x - y > score[1]) { score[1] = x - y; best[1] = cell; }
            if (x + y > score[2]) { score[2] = x + y; best[2] = cell; }
            if (x - y < score[3]) { score[3] = x - y; best[3] = cell; }
        }
        int[] corners = new int[8];
        for (int i = 0; i < 4; i++) {
            corners[i * 2] = area.left + (best[i] % gw) * step + (i == 1 || i == 2 ? step - 1 : 0);
            corners[i * 2 + 1] = area.top + (best[i] / gw) * step + (i >= 2 ? step - 1 : 0);
        }
        return corners;
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    private static long put(int[] image) {
        long handle = nextHandle.getAndIncrement();
        images.put(handle, image);
        return handle;
    }
}
