// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec, native vendor library not in any registry): the image
// analysis inside its card detector and recognisers. What it really computes, from the pixels alone:
// - the card: the light, card-shaped (ID-1, 85.6 x 54 mm) area inside the capture area of an NV21 frame, found by an
//   Otsu threshold of the luma and counts of light pixels per row and column; its bounds are where the card is cut out;
// - digits 0-9 only, printed dark on the card in Android's monospace typeface: glyphs are split at empty rows and
//   columns and matched against the ten digits drawn in that typeface (template matching). Letters, other typefaces
//   and Chinese text are NOT read (true OCR is out of a stand-in's reach): a text line with any glyph that is no digit
//   is skipped, and the longest all-digit line is the result. Nothing is fixed in advance.
package cn.lansatec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public final class CardImageReader {

    private static final float ID1_RATIO = 85.6f / 54f;
    private static final int GW = 8;
    private static final int GH = 12;
    private static List<float[]> digitTemplates;

    private CardImageReader() {
    }

    /**
     * Reads only the frame's luma (NV21's first plane).
     * @return {left, top, right, bottom} of the card in the frame (right, bottom exclusive), or null when none
     */
    public static int[] findCard(byte[] nv21, int width, int height, int[] area) {
        int[] luma = new int[(area[2] - area[0]) * (area[3] - area[1])];
        int aw = area[2] - area[0];
        for (int y = area[1]; y < area[3]; y++) {
            for (int x = area[0]; x < area[2]; x++) {
                luma[(y - area[1]) * aw + x - area[0]] = nv21[y * width + x] & 0xff;
            }
        }
        int ah = luma.length / aw;
        int t = otsu(luma);
        if (t < 0) {
            return null;
        }
        int[] rows = new int[ah];
        for (int i = 0; i < luma.length; i++) {
            rows[i / aw] += luma[i] > t ? 1 : 0;
        }
        int[] ys = run(rows, max(rows) / 2);
        int[] cols = new int[aw];
        for (int y = ys[0]; y < ys[1]; y++) {
            for (int x = 0; x < aw; x++) {
                cols[x] += luma[y * aw + x] > t ? 1 : 0;
            }
        }
        int[] xs = run(cols, (ys[1] - ys[0]) / 2);
        int cw = xs[1] - xs[0];
        int ch = ys[1] - ys[0];
        if (cw < aw / 3 || ch == 0 || Math.abs((float) cw / ch - ID1_RATIO) > 0.2f) {
            return null;
        }
        return new int[]{area[0] + xs[0], area[1] + ys[0], area[0] + xs[1], area[1] + ys[1]};
    }

    /** packed B, G, R pixels of a region of an NV21 frame */
    static byte[] toBgr(byte[] nv21, int width, int height, int[] r) {
        byte[] out = new byte[(r[2] - r[0]) * (r[3] - r[1]) * 3];
        int i = 0;
        for (int y = r[1]; y < r[3]; y++) {
            for (int x = r[0]; x < r[2]; x++) {
                int uv = width * height + (y >> 1) * width + (x & ~1);
                float c = 1.164f * ((nv21[y * width + x] & 0xff) - 16);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                out[i++] = clamp(c + 2.018f * u);
                out[i++] = clamp(c - 0.391f * u - 0.813f * v);
                out[i++] = clamp(c + 1.596f * v);
            }
        }
        return out;
    }

    /** the longest line of digits printed on the card (packed B, G, R pixels), or null when there is none */
    static String readDigits(byte[] bgr, int width, int height) {
        int[] luma = new int[width * height];
        for (int i = 0; i < luma.length; i++) {
            luma[i] = ((bgr[3 * i] & 0xff) * 29 + (bgr[3 * i + 1] & 0xff) * 150 + (bgr[3 * i + 2] & 0xff) * 77) >> 8;
        }
        List<float[]> templates = templates();
        String best = null;
        for (List<float[]> line : glyphLines(luma, width, height, Math.max(2, height / 20))) {
            StringBuilder digits = new StringBuilder();
            for (float[] glyph : line) {
                int digit = -1;
                float bestDist = 0.22f;
                for (int d = 0; d < templates.size(); d++) {
                    float dist = distance(glyph, templates.get(d));
                    if (dist < bestDist) {
                        bestDist = dist;
                        digit = d;
                    }
                }
                if (digit < 0) {
                    digits = null;
                    break;
                }
                digits.append(digit);
            }
            if (digits != null && digits.length() >= 4 && (best == null || digits.length() > best.length())) {
                best = digits.toString();
            }
        }
        return best;
    }

    /** the ten digits drawn in the monospace typeface, as glyph features (empty when nothing could be drawn) */
    private static synchronized List<float[]> templates() {
        if (digitTemplates == null) {
            Bitmap bitmap = Bitmap.createBitmap(640, 80, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xffffffff);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTypeface(Typeface.MONOSPACE);
            paint.setTextSize(40);
            paint.setColor(0xff000000);
            canvas.drawText("0 1 2 3 4 5 6 7 8 9", 8, 60, paint);
            int[] px = new int[640 * 80];
            bitmap.getPixels(px, 0, 640, 0, 0, 640, 80);
            for (int i = 0; i < px.length; i++) {
                px[i] = px[i] >> 8 & 0xff;
            }
            List<List<float[]>> lines = glyphLines(px, 640, 80, 0);
            digitTemplates = lines.size() == 1 && lines.get(0).size() == 10 ? lines.get(0) : new ArrayList<float[]>();
        }
        return digitTemplates;
    }

    /** dark glyphs per text line: ink share of each cell of a GW x GH grid over the glyph, then its width/height */
    private static List<List<float[]>> glyphLines(int[] luma, int w, int h, int margin) {
        List<List<float[]>> lines = new ArrayList<>();
        int t = otsu(luma);
        if (t < 0) {
            return lines;
        }
        int[] rows = new int[h];
        for (int y = margin; y < h - margin; y++) {
            for (int x = margin; x < w - margin; x++) {
                rows[y] += luma[y * w + x] <= t ? 1 : 0;
            }
        }
        for (int y0 = 0; y0 < h; y0++) {
            if (rows[y0] == 0) {
                continue;
            }
            int y1 = y0;
            while (y1 < h && rows[y1] > 0) {
                y1++;
            }
            List<float[]> glyphs = new ArrayList<>();
            for (int x0 = margin; x0 < w - margin; x0++) {
                int x1 = x0;
                while (x1 < w - margin && ink(luma, w, t, x1, y0, y1)) {
                    x1++;
                }
                if (x1 > x0) {
                    glyphs.add(glyph(luma, w, t, x0, x1, y0, y1));
                    x0 = x1;
                }
            }
            if (y1 - y0 >= 6) {
                lines.add(glyphs);
            }
            y0 = y1;
        }
        return lines;
    }

    private static boolean ink(int[] luma, int w, int t, int x, int y0, int y1) {
        for (int y = y0; y < y1; y++) {
            if (luma[y * w + x] <= t) {
                return true;
            }
        }
        return false;
    }

    private static float[] glyph(int[] luma, int w, int t, int x0, int x1, int y0, int y1) {
        while (!inkRow(luma, w, t, x0, x1, y0)) {
            y0++;
        }
        while (!inkRow(luma, w, t, x0, x1, y1 - 1)) {
            y1--;
        }
        float[] f = new float[GW * GH + 1];
        for (int cy = 0; cy < GH; cy++) {
            int ya = y0 + cy * (y1 - y0) / GH;
            int yb = Math.max(ya + 1, y0 + (cy + 1) * (y1 - y0) / GH);
            for (int cx = 0; cx < GW; cx++) {
                int xa = x0 + cx * (x1 - x0) / GW;
                int xb = Math.max(xa + 1, x0 + (cx + 1) * (x1 - x0) / GW);
                int dark = 0;
                for (int y = ya; y < yb; y++) {
                    for (int x = xa; x < xb; x++) {
                        dark += luma[y * w + x] <= t ? 1 : 0;
                    }
                }
                f[cy * GW + cx] = (float) dark / ((yb - ya) * (xb - xa));
            }
        }
        f[GW * GH] = (float) (x1 - x0) / (y1 - y0);
        return f;
    }

    private static boolean inkRow(int[] luma, int w, int t, int x0, int x1, int y) {
        for (int x = x0; x < x1; x++) {
            if (luma[y * w + x] <= t) {
                return true;
            }
        }
        return false;
    }

    private static float distance(float[] a, float[] b) {
        float sum = 0;
        for (int i = 0; i < GW * GH; i++) {
            sum += Math.abs(a[i] - b[i]);
        }
        return sum / (GW * GH) + 0.5f * Math.abs(a[GW * GH] - b[GW * GH]);
    }

    /** Otsu threshold (values above it are light); -1 when light and dark differ by less than 40 */
    private static int otsu(int[] luma) {
        int[] hist = new int[256];
        long sum = 0;
        for (int v : luma) {
            hist[v]++;
            sum += v;
        }
        long sumLow = 0;
        int low = 0;
        double bestVar = -1;
        int best = -1;
        float gap = 0;
        for (int t = 0; t < 255; t++) {
            low += hist[t];
            sumLow += (long) t * hist[t];
            int high = luma.length - low;
            if (low == 0 || high == 0) {
                continue;
            }
            double mLow = (double) sumLow / low;
            double mHigh = (double) (sum - sumLow) / high;
            double var = (double) low * high * (mHigh - mLow) * (mHigh - mLow);
            if (var > bestVar) {
                bestVar = var;
                best = t;
                gap = (float) (mHigh - mLow);
            }
        }
        return gap < 40 ? -1 : best;
    }

    /** the longest run of entries of at least {@code min} ({start, end}, end exclusive) */
    private static int[] run(int[] counts, int min) {
        int[] best = {0, 0};
        for (int i = 0; i < counts.length; i++) {
            int j = i;
            while (j < counts.length && counts[j] >= min && min > 0) {
                j++;
            }
            if (j - i > best[1] - best[0]) {
                best = new int[]{i, j};
            }
            i = Math.max(i, j);
        }
        return best;
    }

    private static int max(int[] values) {
        int m = 0;
        for (int v : values) {
            m = Math.max(m, v);
        }
        return m;
    }

    private static byte clamp(float v) {
        return (byte) Math.max(0, Math.min(255, Math.round(v)));
    }
}
