// Stand-in for the RTR SDK's debug log interface: part of the vendor's closed engine API, not served by any registry.
package com.mitavik.mobile.rtr;

import android.graphics.Rect;

/**
 * Receives debug data of a recognition series.
 */
public interface DebugLog {
    void onBeginSeries();

    void onEndSeries();

    /**
     * @return an identifier of the saved image, or null
     */
    String onSaveImageBufferNV21(int width, int height, int orientation, Rect areaOfInterest, byte[] data, int length);

    void onAttachDebugInfo(String imageId, String debugInfo);
}
