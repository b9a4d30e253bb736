// Stand-in for the CloudWalk-style live-detection SDK (cn.lansatec.sdk.entity.live, native vendor library not in any
// registry): a detection frame (upright picture of the preview frame and the face found in it).
package cn.lansatec.sdk.entity.live;

import android.graphics.Bitmap;

public class FaceDetectFrame {

    private final Bitmap previewBitmap;
    private final FaceInfo faceInfo;
    private final long timestamp;

    public FaceDetectFrame(Bitmap previewBitmap, FaceInfo faceInfo, long timestamp) {
        this.previewBitmap = previewBitmap;
        this.faceInfo = faceInfo;
        this.timestamp = timestamp;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
