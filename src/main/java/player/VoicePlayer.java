package player;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * 收款语音播报：voiceType "0" 粤语，"1" 英语（通知设置中的 notifyType 6）
 */
public class VoicePlayer implements TextToSpeech.OnInitListener {

    private static final String TAG = "VoicePlayer";
    private static final String VOICE_CANTONESE = "0";
    private static final Locale LOCALE_CANTONESE = new Locale("yue", "HK");
    private static final Locale LOCALE_ZH_HK = new Locale("zh", "HK");

    private static VoicePlayer instance;

    private final Context context;
    private TextToSpeech tts;
    private boolean ready;
    private boolean failed;
    private String pendingText;
    private Locale pendingLocale;
    private int utteranceCount;

    private VoicePlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized VoicePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new VoicePlayer(context);
        }
        return instance;
    }

    /**
     * 播报收款金额
     * @param amount    金额
     * @param voiceType "0" 粤语，其余为英语
     */
    public synchronized void playAmount(String amount, String voiceType) {
        if (TextUtils.isEmpty(amount)) {
            return;
        }
        boolean cantonese = VOICE_CANTONESE.equals(voiceType);
        String text = cantonese ? "收款" + amount + "元" : "Payment received, " + amount;
        Locale locale = cantonese ? LOCALE_CANTONESE : Locale.US;
        if (ready) {
            speak(text, locale);
            return;
        }
        pendingText = text;
        pendingLocale = locale;
        if (tts == null || failed) {
            failed = false;
            tts = new TextToSpeech(context, this);
        }
    }

    @Override
    public synchronized void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            Log.w(TAG, "TextToSpeech init failed: " + status);
            failed = true;
            pendingText = null;
            return;
        }
        ready = true;
        if (pendingText != null) {
            speak(pendingText, pendingLocale);
            pendingText = null;
        }
    }

    private void speak(String text, Locale locale) {
        int result = tts.setLanguage(locale);
        if (result < TextToSpeech.LANG_AVAILABLE && locale == LOCALE_CANTONESE) {
            // 没有粤语引擎时用香港中文
            result = tts.setLanguage(LOCALE_ZH_HK);
        }
        if (result < TextToSpeech.LANG_AVAILABLE) {
            Log.w(TAG, "language not supported by the TTS engine: " + locale);
        }
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, TAG + (++utteranceCount));
    }
}
