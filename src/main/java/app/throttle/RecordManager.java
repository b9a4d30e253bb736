package app.throttle;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import constants.FRPContants;

/**
 * Voice prompts of the FRP screens (assets frp_voice/&lt;TC|SC|EN&gt;/&lt;name&gt;, e.g. "_6.mp3"), played while the
 * server's voice switch is on; one at a time. The language comes from the FRP request parameters.
 */
public class RecordManager {

    private static final RecordManager INSTANCE = new RecordManager();

    private MediaPlayer player;

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public synchronized void play(Context context, String file) {
        stop();
        if (!FRPContants.voiceEnabled || context == null) {
            return;
        }
        String path = "frp_voice/" + folder() + "/" + file;
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(path);
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer done) {
                    synchronized (RecordManager.this) {
                        if (done == player) {
                            stop();
                        }
                    }
                }
            });
            mp.prepare();
            mp.start();
            player = mp;
        } catch (IOException | RuntimeException e) {
            app.support.DebugLog.logError("RecordManager", "no voice prompt " + path + ": " + e.getMessage());
        }
    }

    public synchronized void stop() {
        if (player != null) {
            MediaPlayer mp = player;
            player = null;
            try {
                mp.stop();
            } catch (IllegalStateException ignored) {
            }
            mp.release();
        }
    }

    /** end of the flow */
    public void release() {
        stop();
    }

    private static String folder() {
        com.dalsabex.libproject.bean.FRPBaseParams params = ParamsHolder.getInstance().getParams();
        String language = params == null ? null : params.getLanguage();
        if ("E".equals(language)) {
            return "EN";
        } else if ("S".equals(language)) {
            return "SC";
        }
        return "TC";
    }
}
