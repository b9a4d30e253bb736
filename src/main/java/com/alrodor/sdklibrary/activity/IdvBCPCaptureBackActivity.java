/*
 * Runs the second document-capture screen: initData reads the request and transmit data from the
 * intent, derives a locale and builds the capture config, and a tap on start launches ZetaFacade
 * with it. A successful capture adds its secure data to the static AppConfig.picsSecureData list,
 * which must then hold exactly two entries. Both entries are encrypted with a fresh AES key, and
 * that key is encrypted with RSA. IdvCaptureFlow then uploads them and calls back into onResult or
 * onError. Every ending path goes through openBcpResult. initData must have run before the start
 * button is tapped, because logger and zetaConfig are set there.
 */
package com.alrodor.sdklibrary.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.alrodor.sdklibrary.R;
import com.alrodor.sdklibrary.bean.ApiBuilder;
import com.alrodor.sdklibrary.bean.BaseResponseBean;
import com.alrodor.sdklibrary.bean.IdvBCPTransmitData;
import com.alrodor.sdklibrary.bean.IdvImageParams;
import com.alrodor.sdklibrary.bean.IdvRequestData;
import com.alrodor.sdklibrary.view.RoundAngleImageView;
import com.drabelio.zeta.api.CaptureModeEnum;
import com.drabelio.zeta.api.ZetaCallback;
import com.drabelio.zeta.api.ZetaDocConfig;
import com.drabelio.zeta.api.ZetaFacade;
import com.drabelio.zeta.api.ZetaResponse;

import app.event.EventReporter;
import app.idv.flow.IdvCaptureFlow;
import app.request.IdvApiClient;

import util.ImageEncryptor;
import util.EventHelper;
import util.TncDialogs;
import util.AppConfig;
import util.SessionTimer;
import util.RsaEncryptor;

import action.ActionHost;

import listener.ErrorListener;
import listener.SafeClickListener;

public class IdvBCPCaptureBackActivity extends BaseActivity implements ActionHost.ActionListener, ErrorListener {
    /**
     * Generated again on each successful capture; it encrypts both images and goes into the upload
     * only in its RSA-encrypted form.
     */
    private String aesKey;
    private RelativeLayout closeLayout;
    private EventReporter logger;
    private TextView startButton;
    private RoundAngleImageView pictureView;
    private String locale;
    private String language;
    private IdvRequestData requestData;
    /**
     * Stays null when transmitData is absent; startZetaCapture then returns early because it
     * checks transmitData itself.
     */
    private ZetaDocConfig zetaConfig;
    private IdvBCPTransmitData transmitData;

    /**
     * One handler serves both the start and close views and dispatches on the view id.
     */
    private SafeClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.tvStart) {
                logger.track("2304", "2308", "DJ000", false);
                SessionTimer.getInstance().play(IdvBCPCaptureBackActivity.this, "4.mp3");
                startZetaCapture();
            } else if (viewId == R.id.rltClose) {
                // The timer is paused while the close dialog is open; this activity is passed as
                // its listener, so cancel() resumes the timer and onCancel() releases it and ends
                // the flow as DJ001.
                SessionTimer.getInstance().pause();
                TncDialogs.showCloseDialog(IdvBCPCaptureBackActivity.this, IdvBCPCaptureBackActivity.this);
            }
        }
    };

    /**
     * Sends a journal entry (command 100) of the form "code--msg", for example
     * "DJ012--picsSecureData size error:1", then opens the failure result screen with the
     * request's journal number.
     */
    private void reportFailure(String errorCode, String errorMsg) {
        IdvApiClient.getInstance().sendJournalLog(
                ApiBuilder.build().param(requestData).command(100),
                (errorCode + "--" + errorMsg)
        );
        openBcpResult(errorCode, errorMsg, requestData.getIdvJnlNo(), false);
    }

    /**
     * Without transmitData no config is built. The locale must already be set, because it is
     * copied into the builder here.
     */
    private void configureZeta() {
        if (transmitData == null) {
            return;
        }
        String bizId = transmitData.getBizId();
        String license = transmitData.getLicense();
        String securityConfig = transmitData.getSecurityConfig();

        zetaConfig = new ZetaDocConfig(license)
                .bizId(bizId)
                .locale(locale)
                .uiConfigPath("config_idRecognition.zip")
                .isLogEnabled(true)
                .needShowBrand(false)
                .captureMode(CaptureModeEnum.SCAN_IN_FRAME)
                .uiType("08520000002")
                .page(2);
        zetaConfig.timeOutSeconds = 500;
    }

    private void startZetaCapture() {
        // Both the transmit data and a non-empty security config are required; otherwise the tap
        // does nothing and no result screen opens.
        if (transmitData == null || TextUtils.isEmpty(transmitData.getSecurityConfig())) {
            return;
        }

        logger.track("2401", "0100", "DJ000", false);
        String securityConfig = transmitData.getSecurityConfig();
        ZetaFacade.getInstance().start(this, zetaConfig, securityConfig, new ZetaCallback() {
            @Override
            public void onResult(ZetaResponse response) {
                // A null response or result ends as DJ010 "Result Empty" with an empty journal
                // number.
                if (response != null && response.result != null) {
                    if (response.result.resultStatus.equals("SUCCESS")) {
                        logger.track("2501", "2408", "DJ000", false);
                        SessionTimer.getInstance().play(IdvBCPCaptureBackActivity.this, "5.mp3");
                        // The list is static, so its size depends on entries added before this
                        // screen. A count of 1, or of 3 after a repeated capture, fails with
                        // DJ012.
                        AppConfig.picsSecureData.add(response.secureData);
                        // Both sides of the document are expected by now
                        if (AppConfig.picsSecureData.size() != 2) {
                            reportFailure("DJ012", "picsSecureData size error:" + AppConfig.picsSecureData.size());
                            return;
                        }

                        aesKey = EventHelper.generateKey();
                        byte[] encryptedPic1 = ImageEncryptor.encrypt(
                                AppConfig.picsSecureData.get(0).getBytes(),
                                aesKey,
                                requestData
                        );
                        byte[] encryptedPic2 = ImageEncryptor.encrypt(
                                AppConfig.picsSecureData.get(1).getBytes(),
                                aesKey,
                                requestData
                        );
                        byte[] rsaMeta = RsaEncryptor.encrypt(
                                IdvBCPCaptureBackActivity.this,
                                aesKey.getBytes(),
                                requestData
                        );

                        // All three encryptions run before any result is checked. An AES failure
                        // is checked first, so if both AES and RSA fail, the AES message is
                        // reported.
                        if (encryptedPic1 == null || encryptedPic2 == null) {
                            reportFailure("DJ022", "AES encrypt error");
                            return;
                        }
                        if (rsaMeta == null) {
                            reportFailure("DJ022", "RSA encrypt error");
                            return;
                        }

                        IdvImageParams imageParams = new IdvImageParams();
                        imageParams.setPic1(encryptedPic1);
                        imageParams.setPic2(encryptedPic2);
                        imageParams.setMetaPic(rsaMeta);

                        // This activity is both the host and the listener, so the upload outcome
                        // arrives in onResult or onError.
                        new IdvCaptureFlow(
                                IdvBCPCaptureBackActivity.this,
                                requestData,
                                imageParams,
                                IdvBCPCaptureBackActivity.this
                        ).startBackCapture();
                    } else {
                        int code = response.result.resultCode;
                        handleResultCode(code);
                    }
                } else {
                    openBcpResult("DJ010", "DRABELIO:Result Empty", "", false);
                }
            }
        });
    }

    /**
     * Branches on the first character of the decimal code. For example, 63000 gives DJ002
     * (timeout), 61000 gives DJ001 (cancel), and 30001 gives DJ010 "Initialize Fail--30001". A
     * negative code starts with "-" and falls to the last branch.
     */
    private void handleResultCode(int code) {
        String resultCode = String.valueOf(code);
        if (resultCode.startsWith("6")) {
            if ("63000".equals(resultCode)) {
                logger.track("2406", "2408", "DJ002", true);
                openBcpResult("DJ002", "DRABELIO:Timeout Cancelled--" + resultCode, "", false);
            } else {
                logger.track("2405", "2408", "DJ001", true);
                openBcpResult("DJ001", "SDK：Action Cancel--" + resultCode, "", false);
            }
        } else if (resultCode.startsWith("3")) {
            openBcpResult("DJ010", "DRABELIO:Initialize Fail--" + resultCode, "", false);
        } else if (resultCode.startsWith("4")) {
            openBcpResult("DJ010", "DRABELIO:Memory Low--" + resultCode, "", false);
        } else if (resultCode.startsWith("5")) {
            openBcpResult("DJ010", "DRABELIO:License Error--" + resultCode, "", false);
        } else {
            openBcpResult("DJ010", "DRABELIO:Result Empty--" + resultCode, "", false);
        }
    }

    /**
     * Releases the session timer before leaving the screen with a cancel result carrying the
     * journal number.
     */
    @Override
    public void onCancel() {
        SessionTimer.getInstance().release();
        openBcpResult("DJ001", "SDK：Action Cancel", requestData.getIdvJnlNo(), false);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        openBcpResult(errorCode, errorMsg, requestData.getIdvJnlNo(), false);
    }

    /**
     * Resumes the timer that was paused when the close dialog opened.
     */
    @Override
    public void cancel() {
        SessionTimer.getInstance().resume();
    }

    /**
     * Logs success against the request's journal number, but passes the journal number from the
     * server result to the success screen.
     */
    @Override
    public void onResult(BaseResponseBean.RequestResult result) {
        IdvApiClient.getInstance().sendJournalLog(
                ApiBuilder.build().param(requestData).command(100),
                ("captureIDImage success idvJnINo = " + requestData.getIdvJnlNo())
        );
        openBcpResult("", "", result.getIdvJnlNo(), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idv_bcp_capture_back);
    }

    @Override
    public void bindViews() {
        closeLayout = (RelativeLayout) findViewById(R.id.rltClose);
        startButton = (TextView) findViewById(R.id.tvStart);
        pictureView = (RoundAngleImageView) findViewById(R.id.ivPic1);

        closeLayout.setOnClickListener(clickListener);
        startButton.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
        // The intent must carry PARAMS, because requestData is dereferenced below without a null
        // check.
        requestData = (IdvRequestData) getIntent().getSerializableExtra("PARAMS");
        String errorCode = getIntent().getStringExtra("idvErrorCode");
        String errorMsg = getIntent().getStringExtra("idvErrorMsg");
        transmitData = (IdvBCPTransmitData) getIntent().getSerializableExtra("BCPPARAMS");

        logger = new EventReporter(requestData);
        logger.track("2301", "2208", "DJ000", false);

        // Maps the language letter to a locale: E gives en, T gives zh-HK, S gives zh-CN, and any
        // other or empty value gives zh-HK.
        language = requestData.getLanguage();
        if (!TextUtils.isEmpty(language)) {
            String localeCode;
            if (language.equals("E")) {
                localeCode = "en";
            } else if (language.equals("T")) {
                localeCode = "zh-HK";
            } else if (language.equals("S")) {
                localeCode = "zh-CN";
            } else {
                localeCode = "zh-HK";
            }
            locale = localeCode;
        } else {
            locale = "zh-HK";
        }

        // Runs after the locale is set, because the config copies the locale when it is built.
        configureZeta();
    }

    @Override
    public void setListeners() {
        // Needs pictureView from bindViews. Glide loads the example back-side image into it and
        // caches it on disk.
        RequestBuilder<Drawable> requestBuilder = (RequestBuilder<Drawable>) com.bumptech.glide.Glide.with(this)
                .asDrawable()
                .load(R.drawable.idv_back_examples)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        requestBuilder
                .into(pictureView);
        SessionTimer.getInstance().play(this, "3.mp3");
    }
}
