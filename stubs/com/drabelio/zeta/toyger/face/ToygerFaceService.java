// Stand-in for the Toyger face engine service (vendor native face-recognition engine, not in any registry):
// it has no face detector, so every analysed frame is reported as "no face found" and liveness never completes.
package com.drabelio.zeta.toyger.face;

import android.content.Context;

import com.drabelio.zeta.toyger.algorithm.TGFrame;

import java.util.HashMap;

public class ToygerFaceService {
    /** ZetaFaceMessage code of "no face" */
    private static final int MESSAGE_NO_FACE = 1;
    private static final int EVENT_INIT_DONE = 1;

    private ToygerFaceCallback callback;

    public boolean init(Context context, ToygerFaceCallback callback) {
        if (context == null || callback == null) {
            return false;
        }
        this.callback = callback;
        callback.onEvent(EVENT_INIT_DONE, new HashMap<String, Object>());
        return true;
    }

    public void processImage(TGFrame frame) {
        ToygerFaceCallback cb = callback;
        if (cb == null || frame == null || frame.data == null) {
            return;
        }
        ToygerFaceState state = new ToygerFaceState(MESSAGE_NO_FACE);
        state.hasFace = false;
        state.progress = 0f;
        cb.onStateUpdated(state, null, new HashMap<String, Object>());
    }

    public void reset() {
        // no detection state is kept between frames
    }

    public void release() {
        callback = null;
    }
}
