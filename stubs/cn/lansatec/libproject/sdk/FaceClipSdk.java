// Stand-in for the CloudWalk-style face clipping SDK (cn.lansatec.libproject.sdk.FaceClipSdk, native vendor library
// not in any registry). cwInit is the licence check: the vendor's signed licence cannot be verified by a stand-in,
// so every licence is refused; cwClipFace finds the faces in a picture and returns the region around each,
// enlarged by the given factors, largest face first.
package cn.lansatec.libproject.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.List;

import cn.lansatec.sdk.FaceEngine;
import cn.lansatec.sdk.entity.live.FaceInfo;

public class FaceClipSdk {

    private volatile boolean initialised;

    public Boolean cwInit(Context context, String licence, String packageLicence) {
        initialised = false;
        return initialised;
    }

    /**
     * @param count   most faces to return
     * @param scaleW  width of the clip in face widths (a face is about 2.5 eye distances wide)
     * @param scaleH  height of the clip in face heights (about 3 eye distances high)
     * @return one clip per face found (the array is empty-valued, i.e. [null], when there is no face)
     */
    public Bitmap[] cwClipFace(Bitmap picture, int count, float scaleW, float scaleH) {
        Bitmap[] clips = new Bitmap[Math.max(1, count)];
        if (!initialised || picture == null) {
            return clips;
        }
        List<FaceInfo> faces = FaceEngine.findFaces(picture, Math.max(1, count));
        for (int i = 0; i < faces.size() && i < clips.length; i++) {
            FaceInfo face = faces.get(i);
            float w = face.getEyesDistance() * 2.5f * scaleW;
            float h = face.getEyesDistance() * 3f * scaleH;
            int left = (int) Math.max(0, face.getMidPoint().x - w / 2);
            int top = (int) Math.max(0, face.getMidPoint().y - h * 0.4f);
            int right = (int) Math.min(picture.getWidth(), face.getMidPoint().x + w / 2);
            int bottom = (int) Math.min(picture.getHeight(), face.getMidPoint().y + h * 0.6f);
            if (right - left > 1 && bottom - top > 1) {
                clips[i] = Bitmap.createBitmap(picture, left, top, right - left, bottom - top);
            }
        }
        return clips;
    }

    public void cwRelease() {
        initialised = false;
    }
}
