// Stand-in for the Toyger face engine service (vendor native face-recognition engine, not in any registry). It works
// on the frames it is given (NV21, turned upright by the frame's rotation): the face is the skin-toned region (YCbCr
// skin range) when it has a face's shape (taller than wide, filled like an oval) and two dark eye spots side by side
// in its upper half. Each frame's state goes to the callback (tip: 1 no face, 2 too far, 3 too close, 4 not centred,
// 0 good; progress); after FRAMES_TO_PASS good frames in a row the largest face's frame is handed on as
// "mainFaceImage" (onHighQualityFrame, onToygerSuccess); after FRAMES_TO_GIVE_UP frames in a row without a face the
// engine gives up (event -3, liveness failed).
package com.drabelio.zeta.toyger.face;

import android.content.Context;

import com.drabelio.zeta.toyger.algorithm.TGFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skinface.SkinFace;

public class ToygerFaceService {
    private static final int MESSAGE_GOOD = 0;
    private static final int MESSAGE_NO_FACE = 1;
    private static final int MESSAGE_TOO_FAR = 2;
    private static final int MESSAGE_TOO_CLOSE = 3;
    private static final int MESSAGE_NOT_CENTRED = 4;
    private static final int EVENT_INIT_DONE = 1;
    private static final int EVENT_LIVENESS_FAILED = -3;
    static final int FRAMES_TO_PASS = 5;
    static final int FRAMES_TO_GIVE_UP = 20;

    private ToygerFaceCallback callback;
    private int goodFrames;
    private int framesWithoutFace;
    private TGFrame bestFrame;
    private float bestSize;
    private boolean done;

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
        if (cb == null || done || frame == null || frame.data == null || frame.data.length < frame.width * frame.height * 3 / 2) {
            return;
        }
        float[] face = findFace(frame);
        int message = face == null ? MESSAGE_NO_FACE : tip(face);
        framesWithoutFace = face == null ? framesWithoutFace + 1 : 0;
        goodFrames = message == MESSAGE_GOOD ? goodFrames + 1 : 0;
        ToygerFaceState state = new ToygerFaceState(message);
        state.hasFace = face != null;
        state.iodUi = face == null ? -1 : message == MESSAGE_TOO_FAR ? 1 : 2;
        state.progress = Math.min(1f, goodFrames / (float) FRAMES_TO_PASS);
        ToygerFaceAttr attr = null;
        if (face != null) {
            attr = new ToygerFaceAttr();
            attr.type = "mainFaceImage";
            attr.quality = face[4];
            if (message == MESSAGE_GOOD && face[2] >= bestSize) {
                bestSize = face[2];
                bestFrame = copy(frame);
            }
        }
        cb.onStateUpdated(state, attr, new HashMap<String, Object>());
        if (goodFrames >= FRAMES_TO_PASS) {
            done = true;
            ToygerFaceInfo info = new ToygerFaceInfo();
            info.frame = bestFrame;
            info.attr = attr;
            info.attr.quality = bestSize;
            cb.onHighQualityFrame(com.drabelio.zeta.util2.BitmapTransform.frameToBitmap(bestFrame), info.attr);
            List<ToygerFaceInfo> infos = new ArrayList<>();
            infos.add(info);
            cb.onToygerSuccess(infos, new HashMap<String, Object>());
        } else if (framesWithoutFace >= FRAMES_TO_GIVE_UP) {
            done = true;
            HashMap<String, Object> info = new HashMap<>();
            info.put("data", "no face in " + framesWithoutFace + " frames");
            cb.onEvent(EVENT_LIVENESS_FAILED, info);
        }
    }

    /** the tip for a face {centre x, centre y, width, height, fill} given as parts of the upright frame */
    private static int tip(float[] face) {
        if (face[2] < 0.25f) {
            return MESSAGE_TOO_FAR;
        }
        if (face[2] > 0.85f) {
            return MESSAGE_TOO_CLOSE;
        }
        if (Math.abs(face[0] - 0.5f) > 0.2f || Math.abs(face[1] - 0.5f) > 0.25f) {
            return MESSAGE_NOT_CENTRED;
        }
        return MESSAGE_GOOD;
    }

    /** the face in the frame as {centre x, centre y, width, height, fill} (parts of the upright frame), or null */
    static float[] findFace(TGFrame frame) {
        boolean turned = frame.rotation % 180 != 0;
        SkinFace face = SkinFace.find(turned ? frame.height : frame.width, turned ? frame.width : frame.height, (x, y) -> {
            int[] xy = original(frame, x, y);
            int uv = frame.width * frame.height + (xy[1] >> 1) * frame.width + (xy[0] & ~1);
            return (frame.data[xy[1] * frame.width + xy[0]] & 0xff) << 16 | (frame.data[uv] & 0xff) << 8 | (frame.data[uv + 1] & 0xff);
        }, 1.8f, false);
        if (face == null) {
            return null;
        }
        return new float[]{(face.left + face.boxWidth / 2f) / face.columns, (face.top + face.boxHeight / 2f) / face.rows,
                face.boxWidth / (float) face.columns, face.boxHeight / (float) face.rows, face.fill};
    }

    /** position in the frame of a point of the upright picture (the frame turned clockwise by its rotation) */
    private static int[] original(TGFrame frame, int x, int y) {
        switch ((frame.rotation % 360 + 360) % 360) {
            case 90:
                return new int[]{y, frame.height - 1 - x};
            case 180:
                return new int[]{frame.width - 1 - x, frame.height - 1 - y};
            case 270:
                return new int[]{frame.width - 1 - y, x};
            default:
                return new int[]{x, y};
        }
    }

    private static TGFrame copy(TGFrame frame) {
        TGFrame copy = new TGFrame();
        copy.data = frame.data.clone();
        copy.width = frame.width;
        copy.height = frame.height;
        copy.rotation = frame.rotation;
        copy.frameMode = frame.frameMode;
        copy.frameType = frame.frameType;
        copy.sensor_data = frame.sensor_data;
        return copy;
    }

    public void reset() {
        goodFrames = 0;
        framesWithoutFace = 0;
        bestFrame = null;
        bestSize = 0;
        done = false;
    }

    public void release() {
        callback = null;
    }
}
