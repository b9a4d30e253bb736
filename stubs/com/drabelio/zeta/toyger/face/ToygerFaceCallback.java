// Stand-in for the Toyger face engine's callback (vendor native engine, not in any registry).
package com.drabelio.zeta.toyger.face;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;

public interface ToygerFaceCallback {
    boolean onStateUpdated(ToygerFaceState faceState, ToygerFaceAttr attr, Map<String, Object> ext);

    boolean onToygerSuccess(List<ToygerFaceInfo> bestFaceInfos, Map<String, Object> meta);

    boolean onHighQualityFrame(Bitmap faceImage, ToygerFaceAttr attr);

    /** engine events: 1 init done, 4 model load failed, -4 init error (subErrorCode), ... */
    boolean onEvent(int eventId, Map<String, Object> info);
}
