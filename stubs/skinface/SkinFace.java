// Stand-in helper shared by the face-engine stand-ins (cn.lansatec.sdk.FaceEngine and the Toyger engine's
// ToygerFaceService, both vendor native engines not in any registry): finds the face in a picture from its pixels.
// The face is the skin-toned region (YCbCr skin range) when it has a face's shape (taller than wide, filled like an
// oval) and dark eye spots in each half of the band between 20 % and 50 % of its height.
package skinface;

public final class SkinFace {

    /** a point of the upright picture as Y, Cr and Cb (0 … 255), packed as {@code y << 16 | cr << 8 | cb} */
    public interface Picture {
        int ycrcb(int x, int y);
    }

    /** the sampling grid: picture pixels per cell, cells across and down */
    public final int step, columns, rows;
    /** the skin region's box in grid cells, and the share of the box that is skin */
    public final int left, top, boxWidth, boxHeight;
    public final float fill;
    /** the centres (grid cells) of the dark eye samples in the face's left [0] and right [1] half */
    public final float[] eyeX = new float[2], eyeY = new float[2];

    private SkinFace(int step, int columns, int rows, int left, int top, int boxWidth, int boxHeight, float fill) {
        this.step = step;
        this.columns = columns;
        this.rows = rows;
        this.left = left;
        this.top = top;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
        this.fill = fill;
    }

    /**
     * The face in an upright picture of width x height, sampled on a grid of about 80 cells across its shorter side;
     * {@code maxShape}: the most its height may be of its width; {@code insideOutline}: eye samples are taken only
     * between the outline's edges on each row, else across the whole box (the background beside the oval too).
     * Null when there is none.
     */
    public static SkinFace find(int width, int height, Picture picture, float maxShape, boolean insideOutline) {
        int step = Math.max(1, Math.min(width, height) / 80);
        int columns = width / step;
        int rows = height / step;
        int[] luma = new int[columns * rows];
        boolean[] skin = new boolean[columns * rows];
        int left = columns, top = rows, right = -1, bottom = -1, count = 0;
        long skinLuma = 0;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                int ycc = picture.ycrcb(column * step, row * step);
                int y = ycc >> 16, cr = (ycc >> 8) & 0xff, cb = ycc & 0xff;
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
            return null;
        }
        int boxWidth = right - left + 1;
        int boxHeight = bottom - top + 1;
        float fill = count / (float) (boxWidth * boxHeight);
        float shape = boxHeight / (float) boxWidth;
        if (boxWidth < columns / 8 || fill < 0.5f || shape < 1.0f || shape > maxShape) {
            return null;
        }
        int dark = (int) (skinLuma / count) - 50;
        float[] sumX = new float[2], sumY = new float[2];
        int[] eyes = new int[2];
        for (int row = top + boxHeight / 5; row <= top + boxHeight / 2; row++) {
            int from = left, to = right;
            while (insideOutline && from < to && !skin[row * columns + from]) {
                from++;
            }
            while (insideOutline && to > from && !skin[row * columns + to]) {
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
            return null;
        }
        SkinFace face = new SkinFace(step, columns, rows, left, top, boxWidth, boxHeight, fill);
        for (int side = 0; side < 2; side++) {
            face.eyeX[side] = sumX[side] / eyes[side];
            face.eyeY[side] = sumY[side] / eyes[side];
        }
        return face;
    }
}
