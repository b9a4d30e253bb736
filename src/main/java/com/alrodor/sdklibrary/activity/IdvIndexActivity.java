/*
 * Runs the entry screen of a capture flow: it reads the request and optional BCP settings from the
 * launching intent, chooses the language and tutorial video, and gates the start button on two
 * terms checkboxes. Starting asks for camera permission, then launches IdvCaptureActivity and arms
 * the shared static timeout timer. Outcomes come back through onNewIntent, the close dialog, the
 * timer or a denied permission. Each of these ends in finishWithResult, which stops the
 * SessionTimer singleton and finishes with code 261 on success or 262 on error. Most settings are
 * written into static AppConfig fields, which later screens read.
 */
package com.alrodor.sdklibrary.activity;

import app.event.EventReporter;
import app.request.IdvApiClient;

import action.ActionHost;
import util.AppConfig;
import util.CacheStore;
import util.DeviceScreenUtil;
import util.SessionTimer;
import util.TncDialogs;
import listener.SafeClickListener;

import idv.config.IdvConfig;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alrodor.sdklibrary.R;
import com.alrodor.sdklibrary.bean.ApiBuilder;
import com.alrodor.sdklibrary.bean.IdvBCPTransmitData;
import com.alrodor.sdklibrary.bean.IdvRequestData;
import com.alrodor.sdklibrary.eum.Permissions;
import com.alrodor.sdklibrary.view.IDVSwitchButton;

import permission.ui.PermissionCallback;
import permission.ui.PermissionRequester;

/**
 * 身份验证索引界面
 */
public class IdvIndexActivity extends IdvBaseActivity implements ActionHost.ActionListener,
        IDVSwitchButton.SwitchListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Static so other screens can reach it; IdvPreViewActivity cancels it before uploading. It is
     * created in setListeners and started only when camera permission is granted.
     */
    public static CountDownTimer timeoutTimer;

    private RelativeLayout closeLayout, voiceLayout;
    private TextView startButton, playText, agreeText, agreeText3, tncText;
    private IDVSwitchButton voiceSwitch;
    private CheckBox tncCheckBox, tncCheckBox3;
    
    private IdvRequestData requestData;
    private Intent resultIntent;
    private EventReporter tracker;
    private String language;
    private IdvBCPTransmitData bcpData;
    private SpannableString agreeSpan, agreeSpan3;
    /**
     * True when voice is on; the first window-focus change then starts the SessionTimer once and
     * clears the flag.
     */
    private boolean pendingInit;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idv_tutorial);
    }

    /**
     * Tears down shared state: clears the static image list, cancels the timeout so it cannot fire
     * after this screen is gone, stops the session timer and cancels any pending "getParams"
     * request.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        AppConfig.imageList.clear();
        if (timeoutTimer != null) timeoutTimer.cancel();
        SessionTimer.getInstance().stop();
        IdvApiClient.getInstance().cancelRequest(ApiBuilder.build().tag("getParams"));
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A result intent delivered back to this instance: success copies the voice setting and
        // request identifiers onto it and returns code 261. Anything else is reported as an error
        // using the intent's own code and message extras, which may be null if absent.
        if (intent.getBooleanExtra("idvResult", false)) {
            intent.putExtra("voiceOver", AppConfig.voiceOver);
            intent.putExtra("idvJnlNo", requestData.getIdvJnlNo());
            intent.putExtra("transactionUniqueID", requestData.getTransactionUniqueID());
            finishWithResult(261, intent);
        } else {
            finishWithError(intent.getStringExtra("idvErrorCode"),
                    intent.getStringExtra("idvErrorMsg"));
        }
    }

    @Override protected void onPause() { super.onPause(); }
    @Override protected void onResume() { super.onResume(); }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (pendingInit) {
            // Starting here rather than in onCreate waits until the window actually has focus.
            SessionTimer.getInstance().start(this, requestData.getLanguage());
            pendingInit = false;
        }
    }

    @Override public void bindViews() {
        closeLayout = (RelativeLayout) findViewById(R.id.rltClose);
        startButton = (TextView) findViewById(R.id.tvStart);
        voiceSwitch = (IDVSwitchButton) findViewById(R.id.sbVoice);
        playText = (TextView) findViewById(R.id.tvPlay);
        voiceLayout = (RelativeLayout) findViewById(R.id.rltVoice);
        tncCheckBox = (CheckBox) findViewById(R.id.rbTNC);
        tncCheckBox3 = (CheckBox) findViewById(R.id.rbTNC3);
        agreeText = (TextView) findViewById(R.id.tvAgree);
        agreeText3 = (TextView) findViewById(R.id.tvAgree3);
        tncText = (TextView) findViewById(R.id.tvTNC);

        // Voice toggles arrive in onSwitched.
        voiceSwitch.setmOnCheckedChangeListener(this);

        startButton.setOnClickListener(new SafeClickListener() {
            @Override public void onSafeClick(View v) {
                // Pausing before the permission prompt keeps the session timer from running while
                // the system dialog is shown.
                SessionTimer.getInstance().pause();
                PermissionRequester.with(IdvIndexActivity.this)
                        .permissions(Permissions.CAMERA.getPermission())
                        .request(new PermissionCallback() {
                            @Override public void onGranted() {
                                DeviceScreenUtil.hideViews(closeLayout, startButton, playText);
                                tracker.track("2104", "2108", "DJ000", false);
                                // The 500-second timeout covers the whole capture flow from this
                                // point; its onFinish ends this activity with DJ002.
                                timeoutTimer.start();
                                IdvApiClient.getInstance().cancelRequest(ApiBuilder.build().tag("getParams"));
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("PARAMS", requestData);
                                Intent intent = new Intent(IdvIndexActivity.this, IdvCaptureActivity.class);
                                intent.putExtras(bundle);
                                // Request code 263 identifies this capture launch.
                                startActivityForResult(intent, 263);
                            }
                            @Override public void onDenied() {
                                finishWithError("DJ005", "SDK\uff1aPermission Denied");
                            }
                        });
            }
        });

        playText.setOnClickListener(new SafeClickListener() {
            @Override public void onSafeClick(View v) {
                SessionTimer.getInstance().pause();
                Bundle bundle = new Bundle();
                bundle.putSerializable("PARAMS", requestData);
                openActivity(IdvWebActivity.class, bundle);
            }
        });

        closeLayout.setOnClickListener(new SafeClickListener() {
            @Override public void onSafeClick(View v) {
                // The dialog reports back through onCancel (user confirms closing) or cancel (user
                // stays), which resume or end the suspended timer.
                TncDialogs.showCloseDialog(IdvIndexActivity.this, IdvIndexActivity.this);
                SessionTimer.getInstance().suspend();
            }
        });

        tncText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Agreeing from the dialog checks the first box, which triggers onCheckedChanged
                // and may enable the start button; the prompt text is hidden.
                TncDialogs.showTncDialog(IdvIndexActivity.this, new TncDialogs.TncListener() {
                    @Override public void onAgree() {
                        tncCheckBox.setChecked(true);
                        tncText.setVisibility(View.GONE);
                    }
                    @Override public void onDisagree() {
                        tncCheckBox.setChecked(false);
                    }
                }, tracker);
            }
        });
    }

    @Override public void initData() {
        resultIntent = new Intent();
        // Requires "PARAMS" to be present; every later step dereferences requestData. "BCPPARAMS"
        // is optional and may be null.
        requestData = (IdvRequestData) getIntent().getSerializableExtra("PARAMS");
        bcpData = (IdvBCPTransmitData) getIntent().getSerializableExtra("BCPPARAMS");

        // Maps the one-letter code to a display language and a default tutorial URL: "E" gives EN,
        // "S" gives SC, "T" gives TC, and empty or unknown codes fall back to TC. applyBcpConfig
        // may override the URL afterwards.
        String lang = requestData.getLanguage();
        if (!TextUtils.isEmpty(lang)) {
            if (lang.equals("E")) { lang = "EN"; AppConfig.tutorialVideoUrl = IdvConfig.configValue10; }
            else if (lang.equals("T")) { lang = "TC"; AppConfig.tutorialVideoUrl = IdvConfig.configValue9; }
            else if (lang.equals("S")) { lang = "SC"; AppConfig.tutorialVideoUrl = IdvConfig.configValue8; }
            else { lang = "TC"; AppConfig.tutorialVideoUrl = IdvConfig.configValue9; }
        } else {
            lang = "TC"; AppConfig.tutorialVideoUrl = IdvConfig.configValue9;
        }
        this.language = lang;

        // Returns before tracker is created, so on older devices tracker stays null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finishWithError("DJ030", "Invalid version");
            return;
        }
        // tracker must exist before applyBcpConfig, which may call tracker.track.
        tracker = new EventReporter(requestData);

        applyBcpConfig();
        reportCrashInfo();
    }

    @Override public void setListeners() {
        // Voice defaults to on and is off only when BCP data explicitly carries SWITCH_OFF. For
        // example, a null bcpData gives voiceOn = true, pendingInit = true and a checked switch.
        boolean voiceOn = bcpData == null || !AppConfig.SWITCH_OFF.equals(bcpData.getVoiceOnOff());
        pendingInit = voiceOn;
        AppConfig.voiceOver = voiceOn;
        voiceSwitch.setChecked(voiceOn);

        // Counts 500000 ms in 1000 ms ticks; ticks are ignored and only expiry matters.
        timeoutTimer = new CountDownTimer(500000L, 1000L) {
            @Override public void onTick(long t) {}
            @Override public void onFinish() {
                // AppConfig.currentStep (set by the capture screens) picks the event code pair for
                // the step that timed out. Steps outside 0 to 3 are finished without an event.
                switch (AppConfig.currentStep) {
                    case 0:
                        tracker.track("2206", "2208", "DJ002", true); break;
                    case 1:
                        tracker.track("2306", "2308", "DJ002", true); break;
                    case 2:
                        tracker.track("2406", "2408", "DJ002", true); break;
                    case 3:
                        tracker.track("2506", "2508", "DJ002", true); break;
                }
                // Closes the capture screens before finishing so none is left running after the
                // error result is returned.
                closeCaptureActivities();
                finishWithError("DJ002", "SDK\uff1aTime Out");
            }
        };

        // Both helpers touch tncCheckBox, tncText and the start button, so bindViews must already
        // have run.
        setupTncSpans();
        bindCheckListeners();
    }

    /**
     * Called when the user confirms the close dialog.
     */
    @Override public void onCancel() {
        tracker.track("2105", "2108", "DJ001", true);
        SessionTimer.getInstance().stop();
        finishWithError("DJ001", "SDK\uff1aAction Cancel");
    }

    @Override public void onSwitched(boolean isOn) {
        AppConfig.voiceOver = isOn;
        // Turning voice off also pauses the session timer; turning it on only records the event
        // and does not resume it.
        if (isOn) tracker.track("3402", "0100", "DJ000", false);
        else { SessionTimer.getInstance().pause(); tracker.track("3403", "0100", "DJ000", false); }
    }

    /**
     * Called when the close dialog is dismissed without closing, undoing the suspend made when it
     * opened.
     */
    @Override public void cancel() { SessionTimer.getInstance().resume(); }

    /**
     * Empty body disables the back key, so leaving goes only through the close dialog.
     */
    @Override public void onBackPressed() {}

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the first box brings back its prompt text, which the dialog's onAgree had
        // hidden.
        if (!isChecked && buttonView.getId() == R.id.rbTNC) {
            tncText.setVisibility(View.VISIBLE);
        }
        // The start button is enabled only when both boxes are checked. For example, checking
        // rbTNC alone leaves it grey and disabled, and checking rbTNC3 as well turns it red and
        // enables it.
        if (tncCheckBox.isChecked() && tncCheckBox3.isChecked()) {
            startButton.setBackground(ContextCompat.getDrawable(IdvIndexActivity.this, R.drawable.idv_btn_common_red));
            startButton.setEnabled(true);
        } else {
            startButton.setBackground(ContextCompat.getDrawable(IdvIndexActivity.this, R.drawable.idv_btn_grey));
            startButton.setEnabled(false);
        }
    }

    /**
     * Applies the optional BCP settings to static AppConfig and to the views. It needs bindViews
     * done (voiceLayout, playText) and tracker created. With no BCP data, every flag keeps its
     * earlier value, including tutorialIsMp4.
     */
    private void applyBcpConfig() {
        if (bcpData == null) return;
        String trackingOnOff = bcpData.getTrackingOnOff();
        String trackingFlag = bcpData.getTrackingFlag();
        String voiceOnOff = bcpData.getVoiceOnOff();
        String videoOnOff = bcpData.getVideoOnOff();
        String videoEn = bcpData.getTutorialVideoUrlE();
        String videoZh = bcpData.getTutorialVideoUrlS();
        String videoHk = bcpData.getTutorialVideoUrlT();
        String lang = requestData.getLanguage();

        // Voice off also hides the voice row and stops the session timer.
        if (AppConfig.SWITCH_OFF.equals(voiceOnOff)) { AppConfig.voiceOver = false; voiceLayout.setVisibility(View.GONE); SessionTimer.getInstance().stop(); }
        if (AppConfig.SWITCH_OFF.equals(videoOnOff)) { AppConfig.videoEnabled = false; playText.setVisibility(View.GONE); }
        // The BCP video URLs replace the language default only when all three are non-empty. "E"
        // picks the English URL, "S" the second one, and any other code, including "T" or null,
        // picks the third.
        if (!TextUtils.isEmpty(videoEn) && !TextUtils.isEmpty(videoZh) && !TextUtils.isEmpty(videoHk)) {
            if ("E".equals(lang)) AppConfig.tutorialVideoUrl = videoEn;
            else if ("S".equals(lang)) AppConfig.tutorialVideoUrl = videoZh;
            else AppConfig.tutorialVideoUrl = videoHk;
        }
        // For example, a URL ending in ".mp4" sets tutorialIsMp4 true; an empty URL or any other
        // ending sets it false.
        if (!TextUtils.isEmpty(AppConfig.tutorialVideoUrl) && AppConfig.tutorialVideoUrl.endsWith(".mp4"))
            AppConfig.tutorialIsMp4 = true; else AppConfig.tutorialIsMp4 = false;

        // Tracking is on only for an exact SWITCH_ON match; null or any other value turns it off.
        if (AppConfig.SWITCH_ON.equals(trackingOnOff)) {
            AppConfig.trackingEnabled = true;
            tracker.track("2101", "0100", "DJ000", false);
        } else AppConfig.trackingEnabled = false;

        // Only the exact string "true" sets the flag; "TRUE" or null clear it.
        if ("true".equals(trackingFlag)) AppConfig.trackingFlag = true; else AppConfig.trackingFlag = false;
    }

    private void bindCheckListeners() {
        // Both boxes share onCheckedChanged, which re-evaluates the start button on any change.
        tncCheckBox.setOnCheckedChangeListener(this);
        tncCheckBox3.setOnCheckedChangeListener(this);
    }

    /**
     * Builds clickable links inside the two agreement texts by finding each link string in its tip
     * string. Each link text must occur in its tip: indexOf returns -1 otherwise, and setSpan
     * rejects negative offsets. Only the first occurrence is linked.
     */
    private void setupTncSpans() {
        String tncText1 = getResources().getString(R.string.idv_tnc_text1);
        String tncTip1 = getResources().getString(R.string.idv_tnc_tip1);
        String tncText3 = getResources().getString(R.string.idv_tnc_text3);
        String tncTip3 = getResources().getString(R.string.idv_tnc_tip3);
        String tncText4 = getResources().getString(R.string.idv_tnc_text4);
        String tncText5 = getResources().getString(R.string.idv_tnc_text5);

        agreeSpan = new SpannableString(tncTip1);
        // The first link opens the same terms dialog as tncText, with the same agree and disagree
        // effects on tncCheckBox.
        ClickableSpan idvTncSpan = new ClickableSpan() {
            @Override public void onClick(View widget) {
                applyClickHighlight(widget);
                TncDialogs.showTncDialog(IdvIndexActivity.this, new TncDialogs.TncListener() {
                    @Override public void onAgree() { tncCheckBox.setChecked(true); tncText.setVisibility(View.GONE); }
                    @Override public void onDisagree() { tncCheckBox.setChecked(false); }
                }, tracker);
            }
            // Draws link text in the terms colour without an underline or shadow.
            @Override public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(IdvIndexActivity.this, R.color.idv_tnc_color));
                ds.setUnderlineText(false); ds.clearShadowLayer();
            }
        };
        agreeSpan.setSpan(idvTncSpan, tncTip1.indexOf(tncText1), tncTip1.indexOf(tncText1) + tncText1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreeText.setText(agreeSpan);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the spans draw
        // but do not respond.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText.setHighlightColor(ContextCompat.getColor(this, R.color.idv_translucent));

        agreeSpan3 = new SpannableString(tncTip3);
        // The three links of the second text all open IdvTNCWebActivity and differ only in the
        // "type" extra: "0", "1" or "2". Each pauses the session timer first.
        ClickableSpan agreement3 = new ClickableSpan() {
            @Override public void onClick(View widget) {
                applyClickHighlight(widget); SessionTimer.getInstance().pause();
                Bundle b = new Bundle(); b.putString("type", "0"); b.putSerializable("PARAMS", requestData);
                openActivity(IdvTNCWebActivity.class, b);
            }
            @Override public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds); ds.setColor(ContextCompat.getColor(IdvIndexActivity.this, R.color.idv_tnc_color));
                ds.setUnderlineText(false); ds.clearShadowLayer();
            }
        };
        ClickableSpan disclaimer = new ClickableSpan() {
            @Override public void onClick(View widget) {
                applyClickHighlight(widget); SessionTimer.getInstance().pause();
                Bundle b = new Bundle(); b.putString("type", "1"); b.putSerializable("PARAMS", requestData);
                openActivity(IdvTNCWebActivity.class, b);
            }
            @Override public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds); ds.setColor(ContextCompat.getColor(IdvIndexActivity.this, R.color.idv_tnc_color));
                ds.setUnderlineText(false); ds.clearShadowLayer();
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override public void onClick(View widget) {
                applyClickHighlight(widget); SessionTimer.getInstance().pause();
                Bundle b = new Bundle(); b.putString("type", "2"); b.putSerializable("PARAMS", requestData);
                openActivity(IdvTNCWebActivity.class, b);
            }
            @Override public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds); ds.setColor(ContextCompat.getColor(IdvIndexActivity.this, R.color.idv_tnc_color));
                ds.setUnderlineText(false); ds.clearShadowLayer();
            }
        };
        agreeSpan3.setSpan(agreement3, tncTip3.indexOf(tncText3), tncTip3.indexOf(tncText3) + tncText3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreeSpan3.setSpan(disclaimer, tncTip3.indexOf(tncText4), tncTip3.indexOf(tncText4) + tncText4.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreeSpan3.setSpan(privacy, tncTip3.indexOf(tncText5), tncTip3.indexOf(tncText5) + tncText5.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreeText3.setText(agreeSpan3);
        agreeText3.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText3.setHighlightColor(ContextCompat.getColor(this, R.color.idv_translucent));
    }

    private void reportCrashInfo() {
        // A stored crash report is sent once as a journal log and then overwritten with an empty
        // string, so later launches do not resend it.
        String crash = CacheStore.get("crash_info", String.class);
        if (!TextUtils.isEmpty(crash)) {
            IdvApiClient.getInstance().sendJournalLog(
                    ApiBuilder.build().param(requestData).context(this).command(100),
                    "crash info:" + crash);
            CacheStore.put("crash_info", "");
        }
        // This debug log is sent on every initData that reaches this point, whether or not a crash
        // was stored.
        IdvApiClient.getInstance().sendDebugLog(
                ApiBuilder.build().param(requestData).context(this).command(100),
                "captureIDImage");
    }

    /**
     * Fills the shared resultIntent with the error and the request identifiers and returns code
     * 262. The journal entry is sent after finish() and reads, for example, "DJ001--SDK：Action
     * Cancel".
     */
    private void finishWithError(String code, String msg) {
        resultIntent.putExtra("idvErrorCode", code);
        resultIntent.putExtra("idvErrorMsg", msg);
        resultIntent.putExtra("idvJnlNo", requestData.getIdvJnlNo());
        resultIntent.putExtra("transactionUniqueID", requestData.getTransactionUniqueID());
        finishWithResult(262, resultIntent);
        IdvApiClient.getInstance().sendJournalLog(
                ApiBuilder.build().param(requestData).context(this).command(100),
                code + "--" + msg);
    }

    /**
     * Every exit goes through here, so the session timer is always stopped before the result is
     * set and the activity finishes.
     */
    private void finishWithResult(int code, Intent data) {
        SessionTimer.getInstance().stop();
        setResult(code, data);
        finish();
    }

    /**
     * Reapplies the translucent highlight to the tapped TextView so the tap does not leave a
     * visible highlight behind.
     */
    private void applyClickHighlight(View v) {
        if (v instanceof TextView)
            ((TextView) v).setHighlightColor(ContextCompat.getColor(this, R.color.idv_translucent));
    }
}
