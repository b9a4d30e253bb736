// Stand-in for the FFmpeg JNI encoder of the CloudWalk-style SDK (cn.lansatec.videorecord.jniinterface, native
// library not in any registry). Encodes the recorded preview frames (YV12) to H.264 with the platform's MediaCodec
// and writes <dir>/<name>.mp4 with MediaMuxer; recordEnd() finishes the file and tells the listeners. The sound is
// not muxed (the platform muxer needs every track before it starts; the recorder's samples are dropped).
package cn.lansatec.videorecord.jniinterface;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FFmpegBridge {

    /** told when the video file is complete */
    public interface FFmpegStateListener {
        void allRecordEnd();
    }

    private static final String TAG = "FFmpegBridge";
    private static final List<FFmpegStateListener> LISTENERS = new ArrayList<>();

    private static MediaCodec encoder;
    private static MediaMuxer muxer;
    private static int track = -1;
    private static int width;
    private static int height;
    private static int frameRate;
    private static long frameIndex;
    private static boolean mirror;

    private FFmpegBridge() {
    }

    public static synchronized void registFFmpegStateListener(FFmpegStateListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void unRegistFFmpegStateListener(FFmpegStateListener listener) {
        LISTENERS.remove(listener);
    }

    /** debug logging of the encoder to {@code logPath} (the platform encoder logs to logcat) */
    public static void initJXFFmpeg(boolean debug, String logPath) {
        Log.d(TAG, "encoder log " + (debug ? "on" : "off") + (logPath == null ? "" : " " + logPath));
    }

    /** opens an H.264 encoder for frames of the input size and the muxer for {@code <dir>/<name>.mp4} */
    public static synchronized void prepareJXFFmpegEncoder(String dir, String name, int isFront, int inWidth,
            int inHeight, int outWidth, int outHeight, int fps, int bitrate, boolean audio) {
        releaseEncoder();
        width = inWidth;
        height = inHeight;
        frameRate = Math.max(1, fps);
        frameIndex = 0;
        mirror = isFront == 0;
        try {
            new File(dir).mkdirs();
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(100000, bitrate));
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            muxer = new MediaMuxer(dir + File.separator + name + ".mp4", MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            Log.e(TAG, "cannot open the video encoder: " + e);
            releaseEncoder();
        }
    }

    /** one YV12 frame */
    public static synchronized void encodeFrame2H264(byte[] yv12) {
        if (encoder == null || yv12 == null || yv12.length < width * height * 3 / 2) {
            return;
        }
        try {
            int index = encoder.dequeueInputBuffer(10000);
            if (index >= 0) {
                ByteBuffer input = encoder.getInputBuffer(index);
                input.clear();
                input.put(toI420(yv12));
                encoder.queueInputBuffer(index, 0, width * height * 3 / 2, frameIndex * 1000000L / frameRate, 0);
                frameIndex++;
            }
            drain(false);
        } catch (Exception e) {
            Log.e(TAG, "encode failed: " + e);
        }
    }

    /** sound samples: not muxed by this stand-in */
    public static void encodeFrame2AAC(byte[] pcm) {
    }

    /** finishes the file and tells the listeners */
    public static void recordEnd() {
        synchronized (FFmpegBridge.class) {
            if (encoder != null) {
                try {
                    int index = encoder.dequeueInputBuffer(10000);
                    if (index >= 0) {
                        encoder.queueInputBuffer(index, 0, 0, frameIndex * 1000000L / frameRate,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                    drain(true);
                } catch (Exception e) {
                    Log.e(TAG, "finishing the video failed: " + e);
                }
            }
            releaseEncoder();
        }
        List<FFmpegStateListener> listeners;
        synchronized (FFmpegBridge.class) {
            listeners = new ArrayList<>(LISTENERS);
        }
        for (FFmpegStateListener listener : listeners) {
            listener.allRecordEnd();
        }
    }

    public static synchronized void nativeRelease() {
        releaseEncoder();
    }

    private static void drain(boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (int tries = 0; tries < 100; tries++) {
            int index = encoder.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer output = encoder.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }
                if (info.size > 0 && track >= 0) {
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    muxer.writeSampleData(track, output, info);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /** YV12 (Y, V, U) to I420 (Y, U, V); front-camera frames are mirrored */
    private static byte[] toI420(byte[] yv12) {
        int ySize = width * height;
        int cSize = ySize / 4;
        byte[] out = new byte[ySize + 2 * cSize];
        if (mirror) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    out[y * width + x] = yv12[y * width + (width - 1 - x)];
                }
            }
            int cw = width / 2;
            int ch = height / 2;
            for (int y = 0; y < ch; y++) {
                for (int x = 0; x < cw; x++) {
                    out[ySize + y * cw + x] = yv12[ySize + cSize + y * cw + (cw - 1 - x)];
                    out[ySize + cSize + y * cw + x] = yv12[ySize + y * cw + (cw - 1 - x)];
                }
            }
        } else {
            System.arraycopy(yv12, 0, out, 0, ySize);
            System.arraycopy(yv12, ySize + cSize, out, ySize, cSize);
            System.arraycopy(yv12, ySize, out, ySize + cSize, cSize);
        }
        return out;
    }

    private static void releaseEncoder() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (Exception ignored) {
            }
            encoder.release();
            encoder = null;
        }
        if (muxer != null) {
            try {
                if (track >= 0) {
                    muxer.stop();
                }
            } catch (Exception ignored) {
            }
            muxer.release();
            muxer = null;
        }
        track = -1;
    }
}
