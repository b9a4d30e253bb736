package cn.lansatec.libproject.entity;

import java.util.HashMap;

import cn.lansatec.sdk.entity.live.FaceDetectFrame;

/**
 * A passed live detection: the best face, the anti-spoofing parameters for the server ("hackParams":
 * Base64 JPEGs of the best and the next face and the frames' data, "_"-separated) and, per action, the frame where
 * the action started and where it ended.
 */
public class LiveInfo {

    private byte[] bestFace;
    private String hackParams;
    private final HashMap<Integer, FaceDetectFrame> liveStartDataMap = new HashMap<>();
    private final HashMap<Integer, FaceDetectFrame> liveEndDataMap = new HashMap<>();
    private byte[] videoData;
    private byte[] screenCaptureData;

    public byte[] getBestFace() {
        return bestFace;
    }

    public void setBestFace(byte[] bestFace) {
        this.bestFace = bestFace;
    }

    public String getHackParams() {
        return hackParams;
    }

    public void setHackParams(String hackParams) {
        this.hackParams = hackParams;
    }

    public HashMap<Integer, FaceDetectFrame> getLiveStartDataMap() {
        return liveStartDataMap;
    }

    public HashMap<Integer, FaceDetectFrame> getLiveEndDataMap() {
        return liveEndDataMap;
    }

    public void setVideoData(byte[] videoData) {
        this.videoData = videoData;
    }

    public void setScreenCaptureData(byte[] screenCaptureData) {
        this.screenCaptureData = screenCaptureData;
    }
}
