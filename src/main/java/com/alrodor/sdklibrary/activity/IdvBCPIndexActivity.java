/*
 * Runs the entry screen of an ID-verification flow, from agreement consent to the first document
 * scan. It reads the request, the configuration and any earlier error from the launching intent,
 * and writes voice, video, tutorial and tracking settings into the shared AppConfig state. It
 * builds the agreement text with tappable links and keeps the start button disabled until both
 * consent boxes are ticked. Start asks for camera permission and runs a ZetaFacade scan; a
 * successful first page opens the back-side capture screen. Every exit returns to the caller with
 * result code 261 for success or 262 for error, and the shared SessionTimer is paused, held,
 * resumed or stopped along the way.
 */
package com.alrodor.sdklibrary.activity;

import app.request.IdvApiClient;
import app.event.EventReporter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.drabelio.zeta.api.CaptureModeEnum;
import com.drabelio.zeta.api.ZetaCallback;
import com.drabelio.zeta.api.ZetaDocConfig;
import com.drabelio.zeta.api.ZetaFacade;
import com.drabelio.zeta.api.ZetaResponse;

import action.ActionHost;

import idv.config.IdvConfig;

import util.AppConfig;
import util.DeviceScreenUtil;
import util.Logger;
import util.SessionTimer;
import util.TncDialogs;

import permission.ui.PermissionCallback;
import permission.ui.PermissionRequester;

import listener.SafeClickListener;

/**
 * Implements four listener interfaces: switch changes arrive in onSwitched, checkbox changes in
 * onCheckedChanged, and the close dialog's choices in onCancel and cancel.
 */
public class IdvBCPIndexActivity extends BaseActivity implements View.OnClickListener, ActionHost.ActionListener, IDVSwitchButton.SwitchListener, CompoundButton.OnCheckedChangeListener {

    //关闭按钮
    private RelativeLayout closeLayout;
    //开始按钮
    private TextView startButton;
    //播放录像
    private TextView playVideoView;
    //语音引导
    private IDVSwitchButton voiceSwitch;
    //声音布局
    private RelativeLayout voiceLayout;

    //同意复选框
    private CheckBox tncCheckBox;
    /**
     * Second consent box; onCheckedChanged enables the start button only when this box and
     * tncCheckBox are both ticked.
     */
    private CheckBox tncCheckBox3;
    //同意文字
    private TextView agreeText;
    /**
     * Shows the second consent sentence, which carries three tappable spans, each opening
     * IdvTNCWebActivity with a different "type" value.
     */
    private TextView agreeText3;
    //TNC提示
    private TextView tncText;


    /**
     * Created in initData and filled by finishWithError; it must exist before any error exit,
     * because finishWithError writes into it.
     */
    private Intent resultIntent;

    /**
     * Read from the "PARAMS" extra; initData calls getLanguage on it, so it must not be null, and
     * it is passed on to every child screen and log call.
     */
    private IdvRequestData requestData;
    private String language;
    /**
     * Set in initData from the request language and handed to ZetaDocConfig in initZetaConfig.
     */
    private String locale;
    //传入的错误码与错误信息
    private String errorCode;
    private String errorMsg;
    //IdvBCPTransmitData数据
    private IdvBCPTransmitData transmitData;
    /**
     * Built only by initZetaConfig, and only when transmitData is present; the scan callback reads
     * its page field.
     */
    private ZetaDocConfig docConfig;

    /**
     * Created in initData after the API-level check, so an exit for an old device never touches
     * it.
     */
    private EventReporter tracker;
    private SpannableString agreeSpannable;
    private SpannableString tncSpannable3;

    /**
     * Set true in setListeners and cleared on the first onWindowFocusChanged, so the session timer
     * starts once per activity instance.
     */
    private boolean firstFocusPending;

    /**
     * Clears the shared secure-data list so captures from this session are not kept for the next
     * one, stops the timer, and cancels any pending request tagged "getParams".
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 销毁Activity时，清空SecureData数据列表
        AppConfig.secureDataList.clear();
        SessionTimer.getInstance().stop();
        IdvApiClient.getInstance().cancelRequest(ApiBuilder.build().tag("getParams"));
    }

    /**
     * Stores the choice in AppConfig.voiceOver, which onNewIntent also copies into the success
     * result; switching off additionally pauses the timer.
     */
    @Override
    public void onSwitched(boolean isChecked) {
        // 记录语音开关状态并上报
        AppConfig.voiceOver = isChecked;
        if (isChecked) {
            tracker.track("3402", "0100", "DJ000", false);
        } else {
            SessionTimer.getInstance().pause();
            tracker.track("3403", "0100", "DJ000", false);
        }
    }

    /**
     * Called by the privacy dialog that the close button opens with this activity as its listener;
     * it records the event and leaves with DJ001.
     */
    @Override
    public void onCancel() {
        tracker.track("2105", "2108", "DJ001", true);
        SessionTimer.getInstance().stop();
        finishWithError("DJ001", "SDK：Action Cancel");
    }

    //取消退出，恢复计时
    @Override
    public void cancel() {
        // Undoes the hold() placed when the close button opened the privacy dialog.
        SessionTimer.getInstance().resume();
    }

    //返回错误结果并上报日志
    private void finishWithError(String errorCode, String errorMsg) {
        resultIntent.putExtra("idvErrorCode", errorCode);
        resultIntent.putExtra("idvErrorMsg", errorMsg);
        resultIntent.putExtra("idvJnlNo", requestData.getIdvJnlNo());
        resultIntent.putExtra("transactionUniqueID", requestData.getTransactionUniqueID());
        // 262 is the result code for every error exit; onNewIntent uses 261 for success.
        finishWithResult(262, resultIntent);
        // The result is set and finish() is requested first, then the journal log is sent with the
        // code and message joined by "--", e.g. "DJ005--SDK：Permission Denied".
        IdvApiClient.getInstance().sendJournalLog(ApiBuilder.build().param(requestData).context(IdvBCPIndexActivity.this).command(100), errorCode + "--" + errorMsg);
    }


    //设置Tutorial
    private void applyTutorialConfig() {

        // An error code handed in by the launching intent ends the screen at once with that error,
        // so no tutorial or scanner settings are built.
        if (!TextUtils.isEmpty(errorCode)) {
            finishWithError(errorCode, errorMsg);
            return;
        }

        String trackingOnOff = transmitData.getTrackingOnOff();
        String trackingFlag = transmitData.getTrackingFlag();
        String voiceOnOff = transmitData.getVoiceOnOff();
        String videoOnOff = transmitData.getVideoOnOff();

        String tutorialVideoUrlE = transmitData.getTutorialVideoUrlE();
        String tutorialVideoUrlS = transmitData.getTutorialVideoUrlS();
        String tutorialVideoUrlT = transmitData.getTutorialVideoUrlT();

        String language = requestData.getLanguage();

        // With voice off, the switch row is hidden, voiceOver is forced false, and the timer is
        // stopped completely rather than paused.
        if (AppConfig.OFF.equals(voiceOnOff)) {
            AppConfig.voiceOver = false;
            voiceLayout.setVisibility(View.GONE);
            SessionTimer.getInstance().stop();
        }

        if (AppConfig.OFF.equals(videoOnOff)) {
            AppConfig.videoOver = false;
            playVideoView.setVisibility(View.GONE);
        }

        // The per-language URL replaces the default chosen in initData only when all three URLs
        // are non-empty; language here is the raw request code, so "S" picks the S URL and any
        // value other than "E" or "S" picks the T URL.
        if (!TextUtils.isEmpty(tutorialVideoUrlE) && !TextUtils.isEmpty(tutorialVideoUrlS) && !TextUtils.isEmpty(tutorialVideoUrlT)) {
            if ("E".equals(language)) {
                AppConfig.tutorialVideoUrl = tutorialVideoUrlE;
            } else if ("S".equals(language)) {
                AppConfig.tutorialVideoUrl = tutorialVideoUrlS;
            } else {
                AppConfig.tutorialVideoUrl = tutorialVideoUrlT;
            }
        }

        // Only a URL ending in ".mp4" sets hasMp4Tutorial, e.g. ".../intro.mp4" gives true, while
        // an empty URL or one with any other suffix gives false.
        if (!TextUtils.isEmpty(AppConfig.tutorialVideoUrl)) {
            if (AppConfig.tutorialVideoUrl.endsWith(".mp4")) {
                AppConfig.hasMp4Tutorial = true;
            } else {
                AppConfig.hasMp4Tutorial = false;
            }
        } else {
            AppConfig.hasMp4Tutorial = false;
        }

        // The 2101 event is sent only in this branch, after trackingEnabled has been set true.
        if (AppConfig.ON.equals(trackingOnOff)) {
            AppConfig.trackingEnabled = true;
            tracker.track("2101", "0100", "DJ000", false);
        } else {
            AppConfig.trackingEnabled = false;
        }

        // The flag arrives as a string and must equal "true" exactly; "TRUE", an empty string or
        // null all give false.
        if ("true".equals(trackingFlag)) {
            AppConfig.trackingFlag = true;
        } else {
            AppConfig.trackingFlag = false;
        }

        // Runs last, so it is skipped on the early error exit above, and it relies on locale
        // already set by initData.
        initZetaConfig();
    }

    /**
     * Both consent boxes report to onCheckedChanged, which recomputes the start button state from
     * both of them.
     */
    private void setCheckListeners() {
        tncCheckBox.setOnCheckedChangeListener(this);
        tncCheckBox3.setOnCheckedChangeListener(this);
    }


    /**
     * 设置条款，协议等
     */
    private void setupAgreementText() {

        // Each link is found by searching for a substring inside the full sentence; if a resource
        // text does not contain its link text, indexOf returns -1 and setSpan throws
        // IndexOutOfBoundsException.
        String tncTextA = this.getResources().getString(R.string.idv_tnc_text1);
        String agreeTextB = this.getResources().getString(R.string.idv_tnc_tip1);
        String tncTextD = this.getResources().getString(R.string.idv_tnc_text4);
        String tncTextE = this.getResources().getString(R.string.idv_tnc_text5);


        String privacyCheckTip = getResources().getString(R.string.idv_tnc_tip3);
        String privacyPolicy = getResources().getString(R.string.idv_tnc_text3);

        // term and privacy policy
        agreeSpannable = new SpannableString(agreeTextB);
        // Opens the in-app terms dialog; agreeing ticks the first box and hides the reminder,
        // while disagreeing unticks it, which through onCheckedChanged shows the reminder again
        // and disables start.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                highlightClickedView(view);
                TncDialogs.showTncDialog(IdvBCPIndexActivity.this, new TncDialogs.TncListener() {
                    @Override
                    public void onAgree() {
                        tncCheckBox.setChecked(true);
                        tncText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onDisagree() {
                        tncCheckBox.setChecked(false);
                    }
                }, tracker);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the terms colour with no underline or shadow, so it reads as
                // coloured text inside the sentence.
                ds.setColor(ContextCompat.getColor(IdvBCPIndexActivity.this, R.color.idv_tnc_color));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        agreeSpannable.setSpan(span, agreeTextB.indexOf(tncTextA), agreeTextB.indexOf(tncTextA) + tncTextA.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeText.setText(agreeSpannable);
        // LinkMovementMethod is what delivers touches to a ClickableSpan; without it the onClick
        // methods above never run.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        // Keeps the press highlight translucent instead of the default selection colour.
        agreeText.setHighlightColor(ContextCompat.getColor(this, R.color.idv_translucent));

        // term and privacy policy
        tncSpannable3 = new SpannableString(privacyCheckTip);
        // Holds the session timer and opens IdvTNCWebActivity with type "0"; spanD and spanE below
        // do the same with types "1" and "2".
        ClickableSpan span3 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Logger.log("TAG", "服务条款");
                highlightClickedView(view);
                SessionTimer.getInstance().hold();
                // 打开条款页面
                Bundle bundle = new Bundle();
                bundle.putString("type", "0");
                bundle.putSerializable("PARAMS", requestData);
                openActivity(IdvTNCWebActivity.class, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(IdvBCPIndexActivity.this, R.color.idv_tnc_color));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };

        ClickableSpan spanD = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                highlightClickedView(view);
                SessionTimer.getInstance().hold();
                // 打开条款页面
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                bundle.putSerializable("PARAMS", requestData);
                openActivity(IdvTNCWebActivity.class, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(IdvBCPIndexActivity.this, R.color.idv_tnc_color));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };

        ClickableSpan spanE = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                highlightClickedView(view);
                SessionTimer.getInstance().hold();
                // 打开条款页面
                Bundle bundle = new Bundle();
                bundle.putString("type", "2");
                bundle.putSerializable("PARAMS", requestData);
                openActivity(IdvTNCWebActivity.class, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(IdvBCPIndexActivity.this, R.color.idv_tnc_color));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // The three spans sit in one string, each placed at the first occurrence of its link text.
        tncSpannable3.setSpan(span3, privacyCheckTip.indexOf(privacyPolicy), privacyCheckTip.indexOf(privacyPolicy) + privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tncSpannable3.setSpan(spanD, privacyCheckTip.indexOf(tncTextD), privacyCheckTip.indexOf(tncTextD) + tncTextD.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tncSpannable3.setSpan(spanE, privacyCheckTip.indexOf(tncTextE), privacyCheckTip.indexOf(tncTextE) + tncTextE.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreeText3.setText(tncSpannable3);
        agreeText3.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText3.setHighlightColor(ContextCompat.getColor(this, R.color.idv_translucent));
    }

    /**
     * 初始化ZIM相关参数
     */
    private void initZetaConfig() {
        // With no transmitData, docConfig stays null; startZetaVerification checks transmitData
        // too, so no scan is started in that case.
        if (transmitData != null) {
            String zimId = transmitData.getBizId();
            String zlzAppId = transmitData.getLicense();
            transmitData.getSecurityConfig();
            // 初始化扫描相关参数
            docConfig = new ZetaDocConfig(zlzAppId)
                    .bizId(zimId)
                    .locale(locale)
                    .uiConfigPath("config_idRecognition.zip")
                    .isLogEnabled(true)
                    .needShowBrand(false)
                    .captureMode(CaptureModeEnum.SCAN_IN_FRAME)
                    .uiType("08520000002")
                    .page(1);
            // The timeout is set on the field after the builder chain.
            docConfig.timeOutSeconds = 500;
        }
    }


    /**
     * 上报拍身份证的debug日志
     */
    private void requestIdImageCapture() {
        // Sends the fixed message "captureIDImage" as a debug log with command 100.
        IdvApiClient.getInstance().sendDebugLog(ApiBuilder.build().param(requestData).context(IdvBCPIndexActivity.this).command(100), "captureIDImage");
    }


    /**
     * 开始认证
     */
    private void startZetaVerification() {
        // The 2201 event is recorded before the checks; if the security config is empty, the
        // method returns and no scan starts.
        tracker.track("2201", "0100", "DJ000", false);
        if (transmitData != null && !TextUtils.isEmpty(transmitData.getSecurityConfig())) {
            String metaInfo = transmitData.getSecurityConfig();
            ZetaFacade.getInstance().start(this, docConfig, metaInfo, new ZetaCallback() {
                @Override
                public void onResult(ZetaResponse zetaResponse) {
                    // A missing response or result ends the screen with DJ010.
                    if (zetaResponse == null || zetaResponse.result == null) {
                        finishWithError("DJ010", "DRABELIO:Result Empty");
                        return;
                    }
                    // Only page-1 results are handled here; on SUCCESS the secure data is added to
                    // the shared list cleared in onDestroy, and the back-side screen opens with
                    // both parameter objects while this activity stays open.
                    if (docConfig.page == 1) {
                        if (zetaResponse.result.resultStatus.equals("SUCCESS")) {
                            AppConfig.secureDataList.add(zetaResponse.secureData);
                            Intent intent = new Intent(IdvBCPIndexActivity.this, IdvBCPCaptureBackActivity.class);
                            intent.putExtra("PARAMS", requestData);
                            intent.putExtra("BCPPARAMS", transmitData);
                            startActivity(intent);
                        } else {
                            handleZetaResultCode(zetaResponse.result.resultCode);
                        }
                    }
                }
            });
        }
    }


    /**
     * Classifies the code by the first character of its decimal string: 63000 gives DJ002, any
     * other 6xxxx (e.g. 61234) gives DJ001, and 3, 4 and 5 give DJ010 with different messages.
     * Anything else, including a negative code such as -5 (string "-5"), falls to "Result Empty".
     * Only the 6 cases record a tracking event, and every message ends with the raw code.
     */
    private void handleZetaResultCode(int resultCode) {
        String resultCodeStr = String.valueOf(resultCode);

        if (resultCodeStr.startsWith("6")) {
            if ("63000".equals(resultCodeStr)) {
                tracker.track("2206", "2208", "DJ002", true);
                finishWithError("DJ002", "DRABELIO:Timeout Cancelled--" + resultCodeStr);
            } else {
                tracker.track("2205", "2208", "DJ001", true);
                finishWithError("DJ001", "SDK：Action Cancel--" + resultCodeStr);
            }
        } else if (resultCodeStr.startsWith("3")) {
            finishWithError("DJ010", "DRABELIO:Initialize Fail--" + resultCodeStr);
        } else if (resultCodeStr.startsWith("4")) {
            finishWithError("DJ010", "DRABELIO:Memory Low--" + resultCodeStr);
        } else if (resultCodeStr.startsWith("5")) {
            finishWithError("DJ010", "DRABELIO:License Error--" + resultCodeStr);
        } else {
            finishWithError("DJ010", "DRABELIO:Result Empty--" + resultCodeStr);
        }
    }

    /**
     * 返回结果
     */
    private void finishWithResult(int result, Intent intent) {
        // The timer is stopped here, so every exit, success or error, stops it.
        SessionTimer.getInstance().stop();
        setResult(result, intent);
        finish();
    }

    /**
     * 点击后背景高亮
     */
    private void highlightClickedView(View widget) {
        // Re-applies the translucent highlight to the tapped TextView; any other view type is
        // ignored.
        if (widget instanceof TextView) {
            ((TextView) widget).setHighlightColor(ContextCompat.getColor(this, R.color.idv_translucent));
        }
    }


    /**
     * The body is empty and super is not called, so the back key does not close this screen; it
     * closes through the close dialog, an error or a returned result.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Taps are handled by the SafeClickListener instances set in bindViews; this interface method
     * has an empty body.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // Handles a returned intent carrying "idvResult" and answers the caller after a 20 ms
        // delay posted on the current thread's looper.
        super.onNewIntent(intent);
        // 延迟返回结果
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean success = intent.getBooleanExtra("idvResult", false);
                // On success the incoming intent itself is reused as the result, with voiceOver
                // and both request identifiers added, and returned with 261.
                if (success) {
                    intent.putExtra("voiceOver", AppConfig.voiceOver);
                    intent.putExtra("idvJnlNo", requestData.getIdvJnlNo());
                    intent.putExtra("transactionUniqueID", requestData.getTransactionUniqueID());
                    finishWithResult(261, intent);
                } else {
                    // Missing extras come back as null and are passed on unchanged, so the journal
                    // message becomes "null--null".
                    String errorCode = intent.getStringExtra("idvErrorCode");
                    String errorMsg = intent.getStringExtra("idvErrorMsg");
                    finishWithError(errorCode, errorMsg);
                }
            }
        }, 20L);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reacts to the first focus change whatever hasFocus is, and starts the timer with the raw
        // request language code.
        if (firstFocusPending) {
            SessionTimer.getInstance().start(this, requestData.getLanguage());
            firstFocusPending = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; view lookup, data loading and listener setup are in
        // bindViews, initData and setListeners.
        setContentView(R.layout.activity_idv_bcp_tutorial);
    }

    @Override
    public void bindViews() {
        closeLayout = findViewById(R.id.rltClose);
        startButton = findViewById(R.id.tvStart);
        voiceSwitch = findViewById(R.id.sbVoice);
        playVideoView = findViewById(R.id.tvPlay);
        voiceLayout = findViewById(R.id.rltVoice);
        tncCheckBox = findViewById(R.id.rbTNC);
        tncCheckBox3 = findViewById(R.id.rbTNC3);
        agreeText = findViewById(R.id.tvAgree);
        agreeText3 = findViewById(R.id.tvAgree3);
        tncText = findViewById(R.id.tvTNC);


        // Switch changes reach onSwitched.
        voiceSwitch.setmOnCheckedChangeListener(this);
        startButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The timer is paused before the permission prompt; if permission is granted, the
                // capture views are prepared, the 2104 event and "2.mp3" audio are played, and the
                // scan starts.
                SessionTimer.getInstance().pause();
                PermissionRequester.with(IdvBCPIndexActivity.this)
                        .permissions(Permissions.CAMERA.getPermission())
                        .request(new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                DeviceScreenUtil.prepareCapture(closeLayout, startButton, playVideoView);
                                tracker.track("2104", "2108", "DJ000", false);
                                SessionTimer.getInstance().playAudio(IdvBCPIndexActivity.this, "2.mp3");
                                startZetaVerification();
                            }

                            @Override
                            public void onDenied() {
                                // Refusing the camera ends the screen with DJ005.
                                finishWithError("DJ005", "SDK：Permission Denied");
                            }
                        });
            }
        });
        playVideoView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Pauses the timer and opens the tutorial web screen with the request data.
                SessionTimer.getInstance().pause();
                Bundle bundle = new Bundle();
                bundle.putSerializable("PARAMS", requestData);
                openActivity(IdvWebActivity.class, bundle);
            }
        });
        closeLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The dialog reports back to onCancel or cancel, and the timer is held until one
                // of them runs.
                TncDialogs.showPrivacyDialog(IdvBCPIndexActivity.this, IdvBCPIndexActivity.this);
                SessionTimer.getInstance().hold();
            }
        });
        tncText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Opens the same terms dialog as the first link, with the same tick and untick
                // effects.
                TncDialogs.showTncDialog(IdvBCPIndexActivity.this, new TncDialogs.TncListener() {
                    @Override
                    public void onAgree() {
                        tncCheckBox.setChecked(true);
                        tncText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onDisagree() {
                        tncCheckBox.setChecked(false);
                    }
                }, tracker);
            }
        });
    }

    @Override
    public void initData() {

        resultIntent = new Intent();
        // Must be present; getLanguage is called on it a few lines below without a null check.
        requestData = (IdvRequestData) getIntent().getSerializableExtra("PARAMS");


        errorCode = getIntent().getStringExtra("idvErrorCode");
        errorMsg = getIntent().getStringExtra("idvErrorMsg");

        // May be absent; initZetaConfig and startZetaVerification check it for null.
        transmitData = (IdvBCPTransmitData) getIntent().getSerializableExtra("BCPPARAMS");
        // 手机语言设置
        language = requestData.getLanguage();
        // Maps the request code to a display code, a scanner locale and a default tutorial URL:
        // "E" gives EN/en/configValue10, "S" gives SC/zh-CN/configValue8, and "T", any other value
        // or an empty code gives TC/zh-HK/configValue9.
        if (!TextUtils.isEmpty(language)) {
            if (language.equals("E")) {
                language = "EN";
                locale = "en";
                AppConfig.tutorialVideoUrl = IdvConfig.configValue10;
            } else if (language.equals("T")) {
                language = "TC";
                locale = "zh-HK";
                AppConfig.tutorialVideoUrl = IdvConfig.configValue9;
            } else if (language.equals("S")) {
                language = "SC";
                locale = "zh-CN";
                AppConfig.tutorialVideoUrl = IdvConfig.configValue8;
            } else {
                language = "TC";
                locale = "zh-HK";
                AppConfig.tutorialVideoUrl = IdvConfig.configValue9;
            }
        } else {
            language = "TC";
            locale = "zh-HK";
            AppConfig.tutorialVideoUrl = IdvConfig.configValue9;
        }

        // Below API 21 the screen exits with DJ030 before the tracker exists; the steps after it
        // must keep their order, because applyTutorialConfig may record events through the
        // tracker.
        if (Build.VERSION.SDK_INT < 21) {
            finishWithError("DJ030", "Invalid version");
            return;
        }

        //Step1：初始化埋点上报
        tracker = new EventReporter(requestData);
        //Step2：设置Tutorial
        applyTutorialConfig();
        //Step3：上报拍身份证日志
        requestIdImageCapture();
    }

    @Override
    public void setListeners() {
        // Arms the one-time timer start in onWindowFocusChanged.
        firstFocusPending = true;

        // Mirrors AppConfig.voiceOver, which applyTutorialConfig may already have forced false.
        voiceSwitch.setChecked(AppConfig.voiceOver);
        setupAgreementText();
        setCheckListeners();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unticking the first box brings back the reminder text; for example, with the first box
        // ticked and the second not, the button turns grey and is disabled.
        if (!isChecked && buttonView.getId() == R.id.rbTNC) {
            tncText.setVisibility(View.VISIBLE);
        }

        if (tncCheckBox.isChecked() && tncCheckBox3.isChecked()){
            startButton.setBackground(ContextCompat.getDrawable(this, R.drawable.idv_btn_common_red));
            startButton.setEnabled(true);
        } else {
            startButton.setBackground(ContextCompat.getDrawable(this, R.drawable.idv_btn_grey));
            startButton.setEnabled(false);
        }
    }
}
