/*
 * Extends the GL camera view to record video. While recordingVideo is set, each preview frame,
 * requested as YV12, goes to the native FFmpegBridge for H.264 encoding, and audio samples passed
 * to receiveAudioData go to AAC. init must run first to create a timestamped directory under the
 * app's files dir along with the MediaObject. startRecord prepares the encoder, adds a .ts segment
 * and starts audio capture, and stopRecord ends both. getBytesVideo waits for recordEnded, which
 * allRecordEnd sets, before reading video.mp4 from that directory.
 */
package cn.lansatec.libproject.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.lansatec.util.FileUtil;
import cn.lansatec.util.LoggerUtil;
import cn.lansatec.util.TimeUtil;
import cn.lansatec.videorecord.AudioRecorder;
import cn.lansatec.videorecord.IMediaRecorder;
import cn.lansatec.videorecord.jniinterface.FFmpegBridge;
import cn.lansatec.videorecord.model.MediaObject;

import java.io.File;
import java.util.Locale;

/**
 * 视频录制view 编码过程由native层完成
 * 固定为：H.264编码保存成MP4格式
 */
public class CwVideoRecordView extends CwGLSurfaceCamera implements FFmpegBridge.FFmpegStateListener,
        IMediaRecorder {
    /*视频保存文件名*/
    private static final String VIDEO_NAME = "video";
    private static final String LOG_PATH_SUFFIX = File.separator + "video_record.txt";
    private static final String TS_SUFFIX = ".ts";
    /*音频录制类*/
    private AudioRecorder audioRecorder;
    /*所有的分段视频集合*/
    private MediaObject mediaObject;
    /*是否处于录制视频状态*/
    private volatile boolean recordingVideo;
    /*全部录制完毕*/
    private volatile boolean recordEnded;

    /*是否保存音频*/
    private volatile boolean audioEnabled = true;

    /*存储视频的目录*/
    private String recordDir;
    /*录制的帧率*/
    private int frameRate = 25;

    public CwVideoRecordView(Context context) {
        super(context);
    }

    public CwVideoRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 录制全部结束后的回调，这之后视频才是完整的
     */
    public void allRecordEnd() {
        // getBytesVideo polls this flag.
        recordEnded = true;
    }

    public boolean cwSetLogPath(String logPath) {
        // A non-empty base becomes base/<timestamp>/video_record.txt and the timestamp directory
        // is created; an empty or null path goes to the native init unchanged.
        if (!TextUtils.isEmpty(logPath)) {
            logPath = logPath + File.separator + TimeUtil.getNowString() + LOG_PATH_SUFFIX;
            File logPathFile = new File(logPath).getParentFile();
            if (!logPathFile.exists()) {
                boolean mkDir = logPathFile.mkdirs();
                // Returns false without initialising the native side when the directory cannot be
                // created.
                if (!mkDir) {
                    return false;
                }
            }
        }
        FFmpegBridge.initJXFFmpeg(true, logPath);
        return true;
    }

    public void deleteVideoCache() {
        // Deletes the parent of recordDir, the shared record directory, so every earlier session
        // is removed as well; init must have run so that recordDir is set.
        File dir = new File(recordDir).getParentFile();
        FileUtil.deleteFiles(dir);
    }

    /**
     * 将保存的视频文件读取成字节数组
     */
    public byte[] getBytesVideo() {
        if (recordingVideo) {
            stopRecord();
        }

        // Waits at most 400 polls of 25 ms, about 10 seconds, for allRecordEnd; after that the
        // file is read whether or not recording has finished.
        for (int i = 0; i < 400; i++) {
            if (recordEnded) {
                break;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return FileUtil.readByteArrayToFile(recordDir + File.separator + "video.mp4");
    }

    @Override
    protected int getPireviewFormat() {
        // Requests YV12 preview frames, the buffer layout that onPreviewFrame passes to the native
        // encoder.
        return ImageFormat.YV12;
    }

    /**
     * 创建一个视频保存目录用于保存视频
     */
    public void init(boolean enableAudio) {
        String audioDstFile = getContext().getFilesDir().getAbsolutePath() + File.separator + "record" + File.separator;

        if (!TextUtils.isEmpty(audioDstFile)) {
            audioDstFile = audioDstFile + File.separator + TimeUtil.getNowString();
            File audioPathFile = new File(audioDstFile);
            if (!audioPathFile.exists()) {
                boolean mkDir = audioPathFile.mkdirs();
                if (!mkDir) {
                    // If the directory cannot be made, mediaObject stays unset and isInit reports
                    // false, so startRecord refuses to run.
                    return;
                }
            }
        }
        this.audioEnabled = enableAudio;
        /*存储视频的目录*/
        mediaObject = new MediaObject(VIDEO_NAME, audioDstFile, 300000);
        // The segments, the final video.mp4 and deleteVideoCache all derive from this directory.
        recordDir = audioDstFile;
        // 注册视频录制回调
        FFmpegBridge.registFFmpegStateListener(this);
    }

    /**
     * 是否创建了视频保存目录，没有创建不能开启录制
     */
    public boolean isInit() {
        return mediaObject != null;
    }

    /**
     * 是否处于录制视频状态
     */
    public boolean isRecordVideo() {
        return recordingVideo;
    }

    public void onAudioError(int what, String msg) {
        LoggerUtil.e(String.format(Locale.CHINA, "code = %d, message = %s", what, msg));
    }

    /**
     * 视频数据回调，向native层编码
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The parent's frame handling runs first, so frames are still delivered while not
        // recording.
        super.onPreviewFrame(data, camera);
        // 编码H.264
        if (!recordingVideo) {
            return;
        }
        FFmpegBridge.encodeFrame2H264(data);
    }

    /**
     * 音频数据回调，向native层编码
     */
    public void receiveAudioData(byte[] sampleBuffer, int len) {
        // Audio is dropped unless video is recording and audio is enabled; empty reads are
        // skipped.
        if (!recordingVideo || !audioEnabled) {
            return;
        }
        if (len > 0) {
            FFmpegBridge.encodeFrame2AAC(sampleBuffer);
        }
    }

    /**
     * 释放
     */
    public void release() {
        // Unregisters first, so no state callbacks arrive while the native side is released.
        FFmpegBridge.unRegistFFmpegStateListener(this);
        FFmpegBridge.nativeRelease();
    }

    /**
     * 设置录制视频状态
     */
    public void setVideoRecordStatus(boolean status) {
        recordingVideo = status;
    }

    /**
     * 开始录制
     */
    public MediaObject.MediaPart startRecord() {
        // Requires init and a known preview resolution; otherwise returns null without touching
        // the encoder.
        if ((mediaObject == null) || (resolutionSize == null)) {
            return null;
        }
        // 删除之前保存的片段视频
        if (mediaObject.getMedaParts() != null) {
            // Segments from an earlier recording are removed from the media object before a new
            // one begins.
            for (MediaObject.MediaPart part : mediaObject.getMedaParts()) {
                if (part != null) {
                    File src = new File(part.mediaPath);
                    mediaObject.removePart(part, true);
                }
            }
        }
        // 准备视频
        recordEnded = false;
        // The value passed to the encoder is 0 for facing 0 and 3 for any other facing.
        int IsCameraFront = 3;
        if (getFacing() == 0) {
            IsCameraFront = 0;
        }
        // Below Android 5.0 the frame rate drops to 5 and stays there for later recordings, since
        // the field is not reset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            frameRate = 5;
        }

        // The preview resolution is passed twice as encoder dimensions, together with the frame
        // rate, the media object's bitrate and the audio flag.
        FFmpegBridge.prepareJXFFmpegEncoder(mediaObject.getOutputDirectory(), mediaObject.getBaseName(), IsCameraFront, resolutionSize.getWidth(),
                resolutionSize.getHeight(), resolutionSize.getWidth(), resolutionSize.getHeight(), frameRate, mediaObject.getVideoBitrate(), audioEnabled);

        // 生成一个片段
        MediaObject.MediaPart part = mediaObject.buildMediaPart(getFacing(), TS_SUFFIX);
        // 录制开始 启动音频录制线程
        if (!recordingVideo && (part != null) && (audioRecorder == null)) {
            // A recorder is created only when not already recording, a segment was built and none
            // is running, so repeated starts do not create a second one.
            audioRecorder = new AudioRecorder(CwVideoRecordView.this);
            audioRecorder.start();
        }
        // 编码h.264
        recordingVideo = true;
        // Set last, after the encoder is prepared, so frames reach the encoder only once it is
        // ready.
        return part;
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        // Recording is flagged off first so frame and audio callbacks stop feeding the encoder
        // before the recorder stops and recordEnd is sent.
        setVideoRecordStatus(false);
        if (audioRecorder != null) {
            audioRecorder.stopRecord();
            audioRecorder = null;
        }
        FFmpegBridge.recordEnd();
    }
}
