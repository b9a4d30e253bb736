package util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Voice guidance of the IDV screens: plays the spoken prompts (assets idv_voice/&lt;TC|SC|EN&gt;/&lt;n&gt;.mp3) while the
 * voice switch is on ({@link AppConfig#voiceOver}). One prompt plays at a time.
 */
public class SessionTimer {

    private static SessionTimer instance;

    private MediaPlayer player;
    private String language = "T";
    /** paused while a dialog or another page is in front, continued by {@link #resume()} */
    private boolean suspended;

    private SessionTimer() {
    }

    public static synchronized SessionTimer getInstance() {
        if (instance == null) {
            instance = new SessionTimer();
        }
        return instance;
    }

    void setLanguage(String language) {
        if (language != null) {
            this.language = language;
        }
    }

    /** first prompt of a flow, in the flow's language ("T", "S", "E") */
    public void start(Context context, String language) {
        setLanguage(language);
        play(context, "1.mp3");
    }

    public void play(Context context, String file) {
        stop();
        if (!AppConfig.voiceOver || context == null) {
            return;
        }
        String path = "idv_voice/" + folder() + "/" + file;
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(path);
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer done) {
                    if (done == player) {
                        stop();
                    }
                }
            });
            mp.prepare();
            mp.start();
            player = mp;
        } catch (IOException | RuntimeException e) {
            Logger.log("SessionTimer", "no voice prompt " + path + ": " + e.getMessage());
        }
    }

    public void playAudio(Context context, String file) {
        play(context, file);
    }

    /** ends the current prompt (the user went on) */
    public void pause() {
        stop();
    }

    /** holds the current prompt while a dialog is open */
    public void suspend() {
        if (player != null && player.isPlaying()) {
            player.pause();
            suspended = true;
        }
    }

    public void hold() {
        suspend();
    }

    /** continues a held prompt */
    public void resume() {
        if (player != null && suspended && AppConfig.voiceOver) {
            player.start();
        }
        suspended = false;
    }

    public void stop() {
        suspended = false;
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
        language = "T";
    }

    private String folder() {
        if ("E".equals(language)) {
            return "EN";
        } else if ("S".equals(language)) {
            return "SC";
        }
        return "TC";
    }
}
