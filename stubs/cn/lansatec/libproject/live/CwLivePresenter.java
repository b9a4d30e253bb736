// Stand-in for the CloudWalk-style live-detection engine (the native SDK behind the vendor's LivePresenter, not in
// any registry). It works on the camera frames it is given: finds the face (FaceEngine, from the pixels), gives the
// user tips (no face 9, not centred 8, too far 2, too close 3, too dark 6, too bright 7), and recognises the
// requested action against the face measured in the prepare stage (1): turn left 2 / right 4 (face moves sideways
// and its eye distance shrinks), blink 8 (eyes lost for a few frames at the same place), open mouth 16 (the mouth
// region gets darker). A different face mid-detection is an attack (702). When every action passed it checks the
// collected frames (one person, frames really change) and reports LiveInfo: best face, next face, "hackParams" and
// the start / end frame of each action.
package cn.lansatec.libproject.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.List;

import cn.lansatec.CapturedFrame;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.lansatec.sdk.FaceEngine;
import cn.lansatec.sdk.entity.live.FaceDetectFrame;
import cn.lansatec.sdk.entity.live.FaceInfo;

public class CwLivePresenter implements LiveContract.LivePresenter {

    private static final int PREPARE = 1;
    private static final int TURN_LEFT = 2;
    private static final int TURN_RIGHT = 4;
    private static final int BLINK = 8;
    private static final int MOUTH = 16;
    /** frames analysed at most every this many ms */
    private static final long FRAME_INTERVAL_MS = 80;
    /** frames a face must be held in place for the prepare stage */
    private static final int PREPARE_FRAMES = 3;

    private final LiveContract.LiveView view;
    private final CwLiveConfig config;
    private volatile boolean ready;
    private volatile boolean detecting;
    private int action;
    private long lastFrameTime;

    // the face measured in the prepare stage
    private FaceInfo baseFace;
    private float baseMouthDarkness;
    private int steadyFrames;
    private int missingFrames;
    private FaceInfo lastFace;

    private FaceDetectFrame actionStart;
    private LiveInfo liveInfo = new LiveInfo();
    private int passedActions;
    private FaceDetectFrame bestFrame;
    private FaceDetectFrame nextFrame;

    public CwLivePresenter(Context context, LiveContract.LiveView view, CwLiveConfig config) {
        this.view = view;
        this.config = config;
    }

    @Override
    public int initSdk() {
        // the vendor's signed licence cannot be verified by a stand-in: the licence check refuses (714) every licence
        ready = false;
        return ready ? 0 : 714;
    }

    @Override
    public void releaseSdk() {
        ready = false;
        detecting = false;
    }

    @Override
    public void startDetect(int action) {
        if (!ready) {
            return;
        }
        this.action = action;
        actionStart = null;
        steadyFrames = 0;
        missingFrames = 0;
        if (action == PREPARE) {
            baseFace = null;
            lastFace = null;
            passedActions = 0;
            bestFrame = null;
            nextFrame = null;
            liveInfo = new LiveInfo();
        }
        detecting = true;
    }

    @Override
    public void stopDetect() {
        detecting = false;
    }

    @Override
    public void detectFrame(byte[] data, int width, int height, int format, int rotation, int cameraRotation) {
        long now = System.currentTimeMillis();
        if (!detecting || data == null || format != 5 || data.length < width * height * 3 / 2
                || now - lastFrameTime < FRAME_INTERVAL_MS) {
            return;
        }
        lastFrameTime = now;
        // rotation flag: 0 upright, 1 = 270°, 2 = 180°, 3 = 90° clockwise to turn upright
        int degrees = rotation == 1 ? 270 : rotation == 2 ? 180 : rotation == 3 ? 90 : 0;
        Bitmap picture = FaceEngine.nv21ToBitmap(data, width, height, degrees);
        List<FaceInfo> faces = FaceEngine.findFaces(picture, 3);
        view.onFaceInfo(faces.toArray(new FaceInfo[0]), faces.size());
        int luma = FaceEngine.meanLuma(data, width, height);

        if (faces.isEmpty()) {
            missingFrames++;
            if (action != BLINK || baseFace == null || missingFrames > 6) {
                view.onSwitchTips(9, action);
            }
            return;
        }
        FaceInfo face = faces.get(0);
        FaceDetectFrame frame = new FaceDetectFrame(picture, face, now);
        if (action == PREPARE) {
            prepare(frame, picture, luma);
        } else {
            detectAction(frame, picture);
        }
        lastFace = face;
        missingFrames = 0;
    }

    private void prepare(FaceDetectFrame frame, Bitmap picture, int luma) {
        FaceInfo face = frame.getFaceInfo();
        float relative = face.getEyesDistance() / picture.getWidth();
        float offCentre = Math.abs(face.getMidPoint().x - picture.getWidth() / 2f) / picture.getWidth();
        int tip = 0;
        if (luma < 40) {
            tip = 6;
        } else if (luma > 220) {
            tip = 7;
        } else if (relative < 0.10f) {
            tip = 2;
        } else if (relative > 0.45f) {
            tip = 3;
        } else if (offCentre > 0.2f) {
            tip = 8;
        } else if (lastFace != null && distance(face, lastFace) > face.getEyesDistance() * 0.3f) {
            tip = 5;
        }
        if (tip != 0) {
            steadyFrames = 0;
            view.onSwitchTips(tip, PREPARE);
            return;
        }
        steadyFrames++;
        if (steadyFrames >= PREPARE_FRAMES) {
            baseFace = face;
            baseMouthDarkness = mouthDarkness(picture, face);
            bestFrame = frame;
            actionPassed(frame);
        }
    }

    private void detectAction(FaceDetectFrame frame, Bitmap picture) {
        FaceInfo face = frame.getFaceInfo();
        if (baseFace == null) {
            return;
        }
        // a different person: the face jumps in size or place between two frames
        if (lastFace != null && (ratio(face.getEyesDistance(), lastFace.getEyesDistance()) > 1.6f
                || distance(face, lastFace) > lastFace.getEyesDistance() * 2.5f)) {
            detecting = false;
            view.onAttack(702);
            return;
        }
        if (actionStart == null) {
            actionStart = frame;
            if (nextFrame == null && bestFrame != null && frame.getTimestamp() != bestFrame.getTimestamp()) {
                nextFrame = frame;
            }
            if (action != BLINK) {
                return;
            }
        }
        boolean done = false;
        switch (action) {
            case TURN_LEFT:
            case TURN_RIGHT: {
                float shift = face.getMidPoint().x - baseFace.getMidPoint().x;
                boolean narrower = face.getEyesDistance() < baseFace.getEyesDistance() * 0.88f;
                boolean moved = Math.abs(shift) > baseFace.getEyesDistance() * 0.25f;
                boolean rightWay = action == TURN_LEFT ? shift < 0 : shift > 0;
                done = narrower && moved && rightWay;
                break;
            }
            case BLINK:
                // the eyes were lost for 1 … 6 frames and the face is back where it was
                done = missingFrames >= 1 && missingFrames <= 6 && lastFace != null
                        && distance(face, lastFace) < face.getEyesDistance() * 0.3f;
                break;
            case MOUTH:
                done = mouthDarkness(picture, face) - baseMouthDarkness > 0.08f;
                break;
            default:
                done = false;
        }
        if (done) {
            liveInfo.getLiveStartDataMap().put(action, actionStart);
            liveInfo.getLiveEndDataMap().put(action, frame);
            actionPassed(frame);
        }
    }

    private void actionPassed(FaceDetectFrame frame) {
        detecting = false;
        passedActions++;
        view.onActionFinish(action, frame);
        if (passedActions >= expectedActions()) {
            verify();
        }
    }

    /** prepare + the chosen actions (CwLiveConfig.getRandomActionList) */
    private int expectedActions() {
        List<Integer> actions = config.getActionList();
        if (config.getActionCount() != 0 && actions != null && !actions.isEmpty()) {
            return 1 + Math.min(actions.size(), config.getActionCount());
        }
        return 1;
    }

    /** one person throughout, and the frames really change (a still picture gives identical frames) */
    private void verify() {
        view.onFrontVerifyStart();
        boolean passed = bestFrame != null;
        if (nextFrame == null) {
            nextFrame = bestFrame;
        }
        for (Integer key : liveInfo.getLiveEndDataMap().keySet()) {
            FaceDetectFrame start = liveInfo.getLiveStartDataMap().get(key);
            FaceDetectFrame end = liveInfo.getLiveEndDataMap().get(key);
            if (start == null || end == null
                    || ratio(end.getFaceInfo().getEyesDistance(), baseFace.getEyesDistance()) > 1.6f
                    || difference(start.getPreviewBitmap(), end.getPreviewBitmap()) < 2f) {
                passed = false;
            }
        }
        if (passed) {
            byte[] best = jpeg(bestFrame.getPreviewBitmap());
            byte[] next = jpeg(nextFrame.getPreviewBitmap());
            liveInfo.setBestFace(best);
            StringBuilder params = new StringBuilder()
                    .append(Base64.encodeToString(best, Base64.NO_WRAP)).append(',')
                    .append(bestFrame.getFaceInfo().getConfidence()).append('_')
                    .append(Base64.encodeToString(next, Base64.NO_WRAP)).append(',')
                    .append(nextFrame.getFaceInfo().getConfidence());
            for (Integer key : liveInfo.getLiveEndDataMap().keySet()) {
                params.append('_').append(key).append(',').append(liveInfo.getLiveStartDataMap().get(key).getTimestamp())
                        .append(',').append(liveInfo.getLiveEndDataMap().get(key).getTimestamp());
            }
            liveInfo.setHackParams(config.getFaceParamsEnc().encrypt(params.toString()));
        }
        view.onFrontVerifyEnd(liveInfo, passed);
    }

    @Override
    public boolean checkScreenImages(List<CapturedFrame> frames) {
        // every action has its capture and the captures are not all the same picture
        if (frames == null || frames.isEmpty()) {
            return false;
        }
        for (int i = 1; i < frames.size(); i++) {
            if (!java.util.Arrays.equals(frames.get(i).data, frames.get(0).data)) {
                return true;
            }
        }
        return frames.size() == 1;
    }

    /** share of dark pixels in the mouth region below the face's mid point */
    private static float mouthDarkness(Bitmap picture, FaceInfo face) {
        float d = face.getEyesDistance();
        int left = (int) Math.max(0, face.getMidPoint().x - d * 0.5f);
        int right = (int) Math.min(picture.getWidth(), face.getMidPoint().x + d * 0.5f);
        int top = (int) Math.max(0, face.getMidPoint().y + d * 0.9f);
        int bottom = (int) Math.min(picture.getHeight(), face.getMidPoint().y + d * 1.5f);
        int dark = 0;
        int total = 0;
        for (int y = top; y < bottom; y += 2) {
            for (int x = left; x < right; x += 2) {
                int c = picture.getPixel(x, y);
                int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (lum < 60) {
                    dark++;
                }
                total++;
            }
        }
        return total == 0 ? 0f : (float) dark / total;
    }

    /** mean absolute difference of two pictures on a coarse grid */
    private static float difference(Bitmap a, Bitmap b) {
        if (a == null || b == null || a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
            return 255f;
        }
        long sum = 0;
        int n = 0;
        for (int y = 0; y < a.getHeight(); y += 8) {
            for (int x = 0; x < a.getWidth(); x += 8) {
                sum += Math.abs(Color.green(a.getPixel(x, y)) - Color.green(b.getPixel(x, y)));
                n++;
            }
        }
        return n == 0 ? 0f : (float) sum / n;
    }

    private static float distance(FaceInfo a, FaceInfo b) {
        float dx = a.getMidPoint().x - b.getMidPoint().x;
        float dy = a.getMidPoint().y - b.getMidPoint().y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float ratio(float a, float b) {
        if (a <= 0 || b <= 0) {
            return Float.MAX_VALUE;
        }
        return Math.max(a, b) / Math.min(a, b);
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
