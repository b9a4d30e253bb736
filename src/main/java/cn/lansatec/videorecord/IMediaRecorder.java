package cn.lansatec.videorecord;

/**
 * Receiver of the recorded sound.
 */
public interface IMediaRecorder {

    /** PCM 16-bit mono samples */
    void receiveAudioData(byte[] sampleBuffer, int len);

    void onAudioError(int what, String msg);
}
