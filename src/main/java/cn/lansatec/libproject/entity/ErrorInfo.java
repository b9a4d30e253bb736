package cn.lansatec.libproject.entity;

import java.io.Serializable;

/**
 * A failed live detection: its live code and, when recorded, the video.
 */
public class ErrorInfo implements Serializable {

    private int errorCode;
    private byte[] videoData;

    public ErrorInfo() {
    }

    public ErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public byte[] getVideoData() {
        return videoData;
    }

    public void setVideoData(byte[] videoData) {
        this.videoData = videoData;
    }
}
