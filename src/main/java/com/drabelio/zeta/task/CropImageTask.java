/*
 * Crops every captured frame to the document region. The configured corner points are normalized
 * against the preview size and reported to the recorder. They are then applied to each TGFrame
 * from IMAGE_MAP, and the cropped bytes are stored under the same keys in CROP_IMAGE_MAP.
 */
package com.drabelio.zeta.task;

import android.graphics.Point;

import com.drabelio.zeta.doc.util.LocationTools;
import com.drabelio.zeta.task.engine.TaskEngine;
import com.drabelio.zeta.toyger.algorithm.TGFrame;
import com.drabelio.zeta.util2.BitmapHelper;

import java.util.HashMap;
import java.util.Map;

public class CropImageTask extends DocTaskBase {
    public static final String CROP_IMAGE_MAP = "cropImageMap";

    /**
     * Requires the DOC_CONFIG_POINTS and DOC_PREVIEW_SIZE inputs. The size is reordered short side
     * first, so a 1920x1080 preview is passed as (1080, 1920) whichever way round it is reported.
     */
    private float[] computeCropPoints() {
        float[] points = (float[]) inputs.get(DocKeys.DOC_CONFIG_POINTS);
        Point previewSize = (Point) inputs.get(DocKeys.DOC_PREVIEW_SIZE);
        float[] cropPoints = LocationTools.normalizeToImage(points, new Point(Math.min(previewSize.x, previewSize.y),
                Math.max(previewSize.x, previewSize.y)));
        resultCollector.reportStartCropImage(points, previewSize, cropPoints);
        return cropPoints;
    }

    @Override
    public void start(TaskEngine engine, HashMap<String, Object> inputs) {
        super.start(engine, inputs);

        HashMap<String, byte[]> cropImageMap = new HashMap<>();
        // The points are computed once and shared by all frames, so every image is cut with the
        // same region.
        float[] cropPoints = computeCropPoints();
        Map<String, TGFrame> frameMap = (HashMap<String, TGFrame>) getInput(DocKeys.IMAGE_MAP);
        for (Map.Entry<String, TGFrame> entry : frameMap.entrySet()) {
            byte[] cropFrame = BitmapHelper.cropFrame(entry.getValue(), cropPoints);
            cropImageMap.put(entry.getKey(), cropFrame);
        }
        putOutput(CROP_IMAGE_MAP, cropImageMap);
        succeed();
    }
}
