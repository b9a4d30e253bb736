// Stand-in for the CloudWalk-style live-detection SDK (cn.lansatec.sdk.entity.live, native vendor library not in any
// registry): a face found in a frame (position in the upright frame, eye distance, detector confidence).
package cn.lansatec.sdk.entity.live;

import android.graphics.PointF;

public class FaceInfo {

    private final PointF midPoint;
    private final float eyesDistance;
    private final float confidence;

    public FaceInfo(PointF midPoint, float eyesDistance, float confidence) {
        this.midPoint = midPoint;
        this.eyesDistance = eyesDistance;
        this.confidence = confidence;
    }

    /** point between the eyes */
    public PointF getMidPoint() {
        return midPoint;
    }

    public float getEyesDistance() {
        return eyesDistance;
    }

    public float getConfidence() {
        return confidence;
    }
}
