package cn.lansatec.videorecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records the microphone (44.1 kHz, mono, 16 bit) on its own thread and hands the samples to the recorder until
 * it is stopped.
 */
public class AudioRecorder extends Thread {

    public static final int SAMPLE_RATE = 44100;

    private final IMediaRecorder mediaRecorder;
    private volatile boolean running = true;

    public AudioRecorder(IMediaRecorder mediaRecorder) {
        super("cw-audio-recorder");
        this.mediaRecorder = mediaRecorder;
    }

    public void stopRecord() {
        running = false;
    }

    @Override
    public void run() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minSize <= 0) {
            mediaRecorder.onAudioError(minSize, "audio format not supported");
            return;
        }
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minSize * 2);
            record.startRecording();
        } catch (RuntimeException e) {
            mediaRecorder.onAudioError(-1, "cannot start the microphone: " + e.getMessage());
            return;
        }
        byte[] buffer = new byte[minSize];
        try {
            while (running) {
                int len = record.read(buffer, 0, buffer.length);
                if (len < 0) {
                    mediaRecorder.onAudioError(len, "microphone read failed");
                    break;
                }
                mediaRecorder.receiveAudioData(buffer, len);
            }
        } finally {
            record.stop();
            record.release();
        }
    }
}
