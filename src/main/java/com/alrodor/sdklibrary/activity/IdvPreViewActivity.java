/*
 * Previews one captured image from the static AppConfig.imageList and lets the user retake it,
 * continue, or finish. The list size sets the mode: 2 images means the first side and 4 means the
 * second. Retake and continue finish with codes 532 or 533 for the caller. Finishing encrypts
 * three of the four images with a fresh session key, encrypts that key with RSA, and hands all of
 * it to IdvCaptureFlow. The outcome goes to openIndexResult, as success in onResult or as an error
 * through reportError.
 */
package com.alrodor.sdklibrary.activity;

import app.event.EventReporter;
import app.idv.flow.IdvCaptureFlow;
import app.request.IdvApiClient;

import action.ActionHost;
import listener.ErrorListener;
import util.AppConfig;
import util.AssetReader;
import util.ConfigFlags;
import util.DeviceScreenUtil;
import util.EventHelper;
import util.ImageEncryptor;
import util.RsaEncryptor;
import util.SessionTimer;
import util.TncDialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alrodor.sdklibrary.R;
import com.alrodor.sdklibrary.bean.ApiBuilder;
import com.alrodor.sdklibrary.bean.BaseResponseBean;
import com.alrodor.sdklibrary.bean.IdvImageParams;
import com.alrodor.sdklibrary.bean.IdvRequestData;
import com.alrodor.sdklibrary.view.RoundAngleImageView;

/**
 * 图片预览界面
 */
public class IdvPreViewActivity extends IdvBaseActivity implements View.OnClickListener,
        ActionHost.ActionListener, ErrorListener {

    private TextView reCapText, reCap2Text, finishText, continueText;
    private RoundAngleImageView previewImage;
    private RelativeLayout closeLayout;
    private IdvRequestData requestData;
    private Intent resultIntent;
    private EventReporter tracker;
    private String sessionKey;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idv_preview);
    }

    /**
     * Close and finish return early without finishing: close waits for the dialog, and finish
     * waits for the upload result.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rltClose) {
            SessionTimer.getInstance().suspend();
            TncDialogs.showCloseDialog(IdvPreViewActivity.this, IdvPreViewActivity.this);
            return;
        } else if (id == R.id.tvReCap) {
            SessionTimer.getInstance().pause();
            tracker.track("2307", "2308", "DJ000", false);
            // Clearing the whole list sends the user back to recapture both images; 532 tells the
            // caller which case applies.
            AppConfig.imageList.clear();
            setResult(532, resultIntent);
        } else if (id == R.id.tvContinue) {
            SessionTimer.getInstance().pause();
            tracker.track("2304", "2308", "DJ000", false);
            setResult(533, resultIntent);
        } else if (id == R.id.tvFinish) {
            DeviceScreenUtil.hideViews(closeLayout, finishText, reCap2Text);
            SessionTimer.getInstance().pause();
            tracker.track("2504", "2508", "DJ000", false);
            encryptAndUpload();
            return;
        } else if (id == R.id.tvReCap2) {
            SessionTimer.getInstance().pause();
            tracker.track("2507", "2508", "DJ000", false);
            // Index 3 is removed before 2 so that index 2 still names the same element. Four
            // images become two, and the caller recaptures only the second pair.
            AppConfig.imageList.remove(3);
            AppConfig.imageList.remove(2);
            setResult(533, resultIntent);
        } else {
            return;
        }
        // Reached only by the retake, continue and second-retake branches, after their setResult.
        finish();
    }

    @Override public void bindViews() {
        previewImage = (RoundAngleImageView) findViewById(R.id.ivPic1);
        reCapText = (TextView) findViewById(R.id.tvReCap);
        reCap2Text = (TextView) findViewById(R.id.tvReCap2);
        finishText = (TextView) findViewById(R.id.tvFinish);
        continueText = (TextView) findViewById(R.id.tvContinue);
        closeLayout = (RelativeLayout) findViewById(R.id.rltClose);

        reCapText.setOnClickListener(this);
        finishText.setOnClickListener(this);
        continueText.setOnClickListener(this);
        reCap2Text.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    @Override public void initData() {
        resultIntent = new Intent();
        Bundle bundle = getIntent().getExtras();
        // Throws if the launching intent carried no extras; "PARAMS" is expected there.
        requestData = (IdvRequestData) bundle.getSerializable("PARAMS");
        tracker = new EventReporter(requestData);
    }

    @Override public void setListeners() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) previewImage.getLayoutParams();
        // Sizes the preview to the screen width minus 50dp at a fixed aspect ratio. For example, a
        // 1080 px screen at density 3 loses 150 px, giving width 930 and height (int)(930 ×
        // 0.6306075) = 586.
        int width = (int) ((DeviceScreenUtil.getScreenWidth(this) - DeviceScreenUtil.dp2px(this, 50.0F)));
        params.width = width;
        params.height = (int) (width * 0.6306075F);
        previewImage.setLayoutParams(params);

        // frontCamera decides which image of each pair is shown: index 0 or 1 for the first side,
        // 2 or 3 for the second. currentStep is updated here so the index screen's timeout picks
        // the matching event codes. Any other list size leaves the view unconfigured.
        switch (AppConfig.imageList.size()) {
            case 2:
                previewImage.setImageBitmap(ConfigFlags.frontCamera ? AppConfig.imageList.get(0) : AppConfig.imageList.get(1));
                tracker.track("2301", "2208", "DJ000", false);
                AppConfig.currentStep = 1;
                SessionTimer.getInstance().playAudio(this, "3.mp3");
                break;
            case 4:
                previewImage.setImageBitmap(ConfigFlags.frontCamera ? AppConfig.imageList.get(2) : AppConfig.imageList.get(3));
                continueText.setVisibility(View.GONE);
                reCapText.setVisibility(View.GONE);
                finishText.setVisibility(View.VISIBLE);
                reCap2Text.setVisibility(View.VISIBLE);
                tracker.track("2501", "2408", "DJ000", false);
                AppConfig.currentStep = 3;
                SessionTimer.getInstance().playAudio(this, "5.mp3");
                break;
            default:
                break;
        }
    }

    @Override public void onBackPressed() {}

    /**
     * A list of 2 is reported as a cancel on the first side; any other size uses the second side's
     * event codes.
     */
    @Override public void onCancel() {
        if (AppConfig.imageList.size() == 2)
            tracker.track("2305", "2308", "DJ001", true);
        else
            tracker.track("2505", "2508", "DJ001", true);
        reportError("DJ001", "SDK\uff1aAction Cancel");
    }

    @Override public void onError(String code, String msg) { reportError(code, msg); }

    @Override public void cancel() { SessionTimer.getInstance().resume(); }

    @Override public void onResult(BaseResponseBean.RequestResult result) {
        IdvApiClient.getInstance().sendJournalLog(
                ApiBuilder.build().param(requestData).context(this).command(100),
                "captureIDImage success ");
        // Success passes empty code, message and extra fields to openIndexResult.
        openIndexResult("", "", "", "", true);
    }

    private void reportError(String code, String msg) {
        openIndexResult(code, msg, "", "", false);
    }

    /**
     * Encrypts the images and the session key, then starts the upload flow; a failure in any
     * encryption step is reported as DJ022 and nothing is sent.
     */
    private void encryptAndUpload() {
        // Cancels the shared timeout before the upload so it cannot end the flow mid-request; this
        // requires IdvIndexActivity to have created the timer.
        IdvIndexActivity.timeoutTimer.cancel();

        sessionKey = EventHelper.generateKey();
        // With frontCamera set, pic1 is index 0, pic2 index 1 and pic3 index 2; otherwise they are
        // indices 1, 0 and 3. All three use the same sessionKey.
        byte[] pic1 = ConfigFlags.frontCamera ? ImageEncryptor.encrypt(AssetReader.toBytes(AppConfig.imageList.get(0)), sessionKey, requestData)
                : ImageEncryptor.encrypt(AssetReader.toBytes(AppConfig.imageList.get(1)), sessionKey, requestData);
        byte[] pic2 = ImageEncryptor.encrypt(AssetReader.toBytes(AppConfig.imageList.get(ConfigFlags.frontCamera ? 1 : 0)), sessionKey, requestData);
        byte[] pic3 = ImageEncryptor.encrypt(AssetReader.toBytes(AppConfig.imageList.get(ConfigFlags.frontCamera ? 2 : 3)), sessionKey, requestData);
        // The session key is RSA-encrypted and sent as metaPic alongside the three images.
        byte[] metaPic = RsaEncryptor.encrypt(this, sessionKey.getBytes(), requestData);

        if (pic1 == null || pic2 == null || pic3 == null) {
            reportError("DJ022", "AES encrypt error");
            return;
        }
        if (metaPic == null) {
            reportError("DJ022", "RSA encrypt error");
            return;
        }

        IdvImageParams images = new IdvImageParams();
        images.setPic1(pic1);
        images.setPic2(pic2);
        images.setPic3(pic3);
        images.setMetaPic(metaPic);

        // This activity is passed both as the context and as the handler for the flow's outcome.
        IdvCaptureFlow flow = new IdvCaptureFlow(this, requestData, images, this);
        flow.startFrontCapture();
    }
}
