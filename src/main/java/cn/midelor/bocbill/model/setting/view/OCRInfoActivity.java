/*
 * Shows the card details read by OCR for the user to confirm, then runs identity and face checks
 * before moving to the next screen. initPage reads the flow's ids from the intent and asks the
 * presenter for OCR data. onOcrInfoLoaded fills the fields, starts the IDV check and loads the
 * card photo. An IDV result under request code 534 enables the buttons. Next submits the fields
 * once and then asks for an FRP check, whose success starts face recognition under request code
 * 3000. The ACTION extra, "F" or "V", picks the presenter calls, the error screens and the
 * analytics reporting at each step.
 */
package cn.midelor.bocbill.model.setting.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.base.common.bean.CountryCode;
import cn.midelor.bocbill.model.base.common.bean.CountryCodeEnum;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.model.login.view.ForgetOTPActivity;
import cn.midelor.bocbill.model.register.view.CheckIdvFailedActivity;
import cn.midelor.bocbill.model.register.view.CheckIdvProgressActivity;
import cn.midelor.bocbill.model.register.view.RegisterTaxIdListActivity;
import cn.midelor.bocbill.model.transfer.view.WebViewActivity;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.IdvImageEntity;
import cn.midelor.bocbill.support.entity.OcrInfoEntity;
import cn.midelor.bocbill.support.entity.RequestCodeConstant;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.network.api.protocol.register.RegisterInfoProtocol;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.BitmapIntentUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.CertsDownLoadCallbackListener;
import cn.midelor.bocbill.support.utils.IdvFrpCertsManager;
import cn.midelor.bocbill.support.utils.LogUtils;
import cn.midelor.bocbill.support.utils.PhoneUtils;
import cn.midelor.bocbill.support.utils.SpUtils;
import cn.midelor.bocbill.support.widget.AutoEnableTextWatcher;
import cn.midelor.bocbill.support.widget.ImageArrowTextView;
import cn.midelor.bocbill.support.widget.photoview.PhotoViewActivity;

import com.dorvilio.AnalysisErrorEntity;
import com.dorvilio.AnalysisPageEntity;
import com.frplib.FrpTransitionActivity;

import idvsdk.IdvSdkManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import contract.OcrInfoPresenter;
import contract.OcrInfoView;

import app.idv.flow.IdvFlowLauncher;

import app.fio.presenter.RegisterPresenter;

/**
 * The presenter reports back through the OcrInfoView callbacks below. This activity is also the
 * click listener for the fields and buttons that initView wires up.
 */
public class OCRInfoActivity extends BaseCompatActivity<OcrInfoPresenter> implements View.OnClickListener, OcrInfoView {

    @BindView(R.id.id_chinese_name)
    ImageArrowTextView idChineseName;
    @BindView(R.id.id_english_name)
    ImageArrowTextView idEnglishName;
    @BindView(R.id.id_id_card)
    ImageArrowTextView idIdCard;
    @BindView(R.id.id_gender)
    ImageArrowTextView idGender;
    @BindView(R.id.id_nationality)
    ImageArrowTextView idNationality;
    @BindView(R.id.id_date_of_birth)
    ImageArrowTextView idDateOfBirth;
    @BindView(R.id.id_register_modify_infomation)
    TextView idRegisterModifyInfomation;
    @BindView(R.id.id_register_next)
    TextView idRegisterNext;
    @BindView(R.id.tv_register_pravite)
    TextView tvRegisterPravite;
    @BindView(R.id.id_img_auth_image)
    ImageView idImgAuthImage;
    @BindView(R.id.id_image_view)
    RelativeLayout idImageView;

    /**
     * Set from the ACTION extra. Next, onNextStep and onContentSuccess act only for "F" and "V"
     * and do nothing for any other value. initPage loads data the "V" way for every value other
     * than "F".
     */
    private String action;
    private String phoneNumber;
    /**
     * Starts as the HK code and is replaced only by a non-empty code returned from the area
     * picker. submitRegisterInfo sends it as the national code.
     */
    private String nationalCode = CountryCodeEnum.HK.code;
    /**
     * Localized name passed to the area picker as its current value. initPage resets it to the HK
     * name.
     */
    private String nationalityName = "";
    /**
     * Required: initPage closes the screen when this extra is empty. It is sent to both the IDV
     * launcher and the FRP screen.
     */
    private String transactionUniqueId;
    private String brSeqFid;
    private String brSeqNumber;
    /**
     * This and idvTransactionType are both "4" for action "F" and "1" otherwise. initPage sets
     * them before any check starts.
     */
    private String transactionType;
    private String idvTransactionType;
    /**
     * This and midvSeqNumber start from the intent. onOcrInfoLoaded overwrites them with the
     * sequence number and file id returned with the OCR data, so the image request and the FRP
     * launch use the returned values.
     */
    private String midvSeqFid; // 流水号id
    private String midvSeqNumber;
    private String idvJnlNo; // idv流水号
    /**
     * Set only in onSuccess. Once it is true, Next skips resubmitting the fields and goes straight
     * to requestFrpCheck.
     */
    private boolean ocrConfirmed; // OCR 信息已确认
    private boolean voiceOver;
    /**
     * Decoded card photo, recycled and cleared in onDestroy.
     */
    private Bitmap photoBitmap;

    /**
     * Last field set built by submitRegisterInfo, forwarded to the tax id screen by goToTaxIdList.
     * It is null until a submit runs.
     */
    private RegisterInfoProtocol.RegisterInfoEntity registerInfo;
    private ArrayList<String> genderOptions;

    // FRP 重试次数
    private int retryCount;

    // 启动 FRP 人脸识别
    private void startFrpVerification() {
        // When the intent has no extras, this map is built but nothing is launched, because every
        // launch step sits inside the extras check.
        HashMap<String, Serializable> crossParams = new HashMap<>();
        crossParams.put("transactionUniqueID", transactionUniqueId);
        crossParams.put("transactionType", transactionType);
        crossParams.put("appVersion", "1.0.18");
        if (getIntent().getExtras() != null) {
            crossParams.put("MIDVSEQNUMBER", midvSeqNumber);
            crossParams.put("MIDVSEQFID", midvSeqFid);
            // 对外提供参数
            String language = AndroidUtils.getIdvSdkLanguage(this);
            // Same device id form as in startIdvCheck: the phone's device id followed by a fixed
            // app version suffix.
            String deviceId = PhoneUtils.getDeviceId() + "_1.0.18";
            String registerRecordId = ProjectApp.getUserName();
            crossParams.put("language", language);
            crossParams.put("deviceId", deviceId);
            crossParams.put("registerRecordId", registerRecordId);
            crossParams.put("idvJnlNo", idvJnlNo);
            crossParams.put("voiceOver", voiceOver);
            // Certificates are loaded first, and the FRP screen starts only in the success
            // callback, under request code 3000, which onActivityResult handles. A failure just
            // shows the message and leaves the buttons as they are.
            IdvFrpCertsManager.loadIdvFrpCerts(this, new CertsDownLoadCallbackListener() {
                @Override
                public void certsDownLoadFailed(String code, String msg) {
                    showMessageDialog(OCRInfoActivity.this, msg);
                }

                @Override
                public void certsDownLoadSuccess() {
                    ActivitySkipUtil.startAnotherActivityForResult(OCRInfoActivity.this, FrpTransitionActivity.class, crossParams, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN, 3000);
                }
            });
        }
    }

    // 启动 IDV 身份认证
    private void startIdvCheck() {
        // The progress indicator stays up until the request 534 result in onActivityResult hides
        // it.
        showProgress(true);
        String language = AndroidUtils.getIdvSdkLanguage(this);
        String deviceId = PhoneUtils.getDeviceId() + "_1.0.18";
        String registerRecordId = ProjectApp.getUserName();
        // The flow starts only when the SDK returns a launcher. The activity itself is passed as
        // the last argument, and the literal arguments are fixed values handed to the SDK as they
        // stand.
        IdvFlowLauncher launcher = IdvSdkManager.getInstance().getLauncher();
        if (launcher != null) {
            LogUtils.d("tagtag", "人脸识别2checkID idvTransactionType:" + idvTransactionType);
            launcher.startCheckIdFlow(transactionUniqueId, idvTransactionType, "EWA-HK", "A", language, "NM", "12313131313", deviceId, registerRecordId, "012", this);
        }
    }

    /**
     * Makes every OCR field read-only, with its edit text disabled and unfocusable. Values come
     * only from the OCR data, and for nationality from the area picker that a click opens.
     */
    private void initView() {
        idChineseName.setRightImageShow(false);
        // 隐藏右侧图标
        idEnglishName.setRightImageShow(false);
        idIdCard.setRightImageShow(false);
        idDateOfBirth.setRightImageShow(false);
        idGender.setRightImageShow(false);
        // 显示右侧箭头图片
        idNationality.setRightImageShow(true);
        idChineseName.setRightEditTextEnabled(false);
        idEnglishName.setRightEditTextEnabled(false);
        idDateOfBirth.setRightEditTextEnabled(false);
        idGender.setRightEditTextEnabled(false);
        idNationality.setRightEditTextEnabled(false);
        idIdCard.setRightEditTextEnabled(false);
        idChineseName.getmEditRight().setFocusable(false);
        idEnglishName.getmEditRight().setFocusable(false);
        idDateOfBirth.getmEditRight().setFocusable(false);
        idGender.getmEditRight().setFocusable(false);
        idNationality.getmEditRight().setFocusable(false);
        idIdCard.getmEditRight().setFocusable(false);
        idNationality.setRightTextTitle(getString(CountryCodeEnum.HK.nameResId));
        idRegisterNext.setOnClickListener(this);
        idNationality.setOnClickListener(this);
        idGender.setOnClickListener(this);
        idRegisterModifyInfomation.setOnClickListener(this);
        // 设置键盘模式为 adjustResize，键盘弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The watcher on the name and card number fields is bound first, and the call after it
        // then starts both buttons disabled. onOcrInfoLoaded enables the modify button, and both
        // buttons are enabled together after a successful IDV result (code 535).
        AutoEnableTextWatcher.bind(idRegisterNext, 1, new EditText[]{idChineseName.getmEditRight(), idEnglishName.getmEditRight(), idIdCard.getmEditRight()});
        setNextButtonsEnabled(false);
    }

    /**
     * Next and the modify button always change together in this method.
     */
    private void setNextButtonsEnabled(boolean enabled) {
        idRegisterNext.setEnabled(enabled);
        idRegisterModifyInfomation.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // 防止快速重复点击
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        // Only nationality, modify and Next are handled here. The modify button just closes this
        // screen, so the user returns to the previous one.
        switch (v.getId()) {
            case R.id.id_nationality:
                openAreaSelection();
                break;
            case R.id.id_register_modify_infomation:
                finish();
                break;
            // Both actions take the same path. The first tap submits the fields through
            // submitRegisterInfo, and onSuccess then sets ocrConfirmed and requests the FRP check
            // itself. Later taps only repeat requestFrpCheck. Any other action does nothing.
            case R.id.id_register_next:
                if ("F".equals(action)) {
                    if (ocrConfirmed) {
                        presenter.requestFrpCheck(action);
                    } else {
                        submitRegisterInfo();
                    }
                } else if ("V".equals(action)) {
                    if (ocrConfirmed) {
                        presenter.requestFrpCheck(action);
                    } else {
                        submitRegisterInfo();
                    }
                }
                break;
        }
    }

    /**
     * The picker's answer comes back in onActivityResult under REQUEST_CHOICE_AREA_CODE as a
     * CountryCode extra.
     */
    private void openAreaSelection() {
        Intent intent = new Intent(this, AreaSelectionIDAuthActivity.class);
        intent.putExtra("DATA_COUNTRY_CODE", nationalityName);
        intent.putExtra("DATA_COUNTRY_CODE_LIST", CountryCodeEnum.toList());
        startActivityForResult(intent, RequestCodeConstant.REQUEST_CHOICE_AREA_CODE);
    }

    /**
     * Used on the "F" path from onNextStep. It passes the phone number on and closes this screen,
     * so going back skips it.
     */
    private void goToForgetOtp() {
        HashMap<String, Serializable> map = new HashMap<>();
        map.put("ACTION", "F");
        map.put("DATA_PHONE_NUMBER", phoneNumber);
        ActivitySkipUtil.startAnotherActivity(this, ForgetOTPActivity.class, map, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        finish();
    }

    /**
     * Used on the "V" path. Unlike submitRegisterInfo, the country code keeps its '+': for
     * example, "+852" and "12345678" give "+852-12345678". Any exception leaves the phone empty.
     */
    private void goToTaxIdList() {
        String eMobilePhone = "";
        try {
            eMobilePhone = getIntent().getStringExtra("EXTRA_COUNTRY_CODE") + "-" + getIntent().getStringExtra("DATA_PHONE_NUMBER");
        } catch (Exception ignored) {
        }
        HashMap<String, Serializable> map = new HashMap<>();
        map.put("ACTION", action);
        map.put("MOBILE_PHONE", eMobilePhone);
        map.put("OCR_INFO", registerInfo);
        ActivitySkipUtil.startAnotherActivity(this, RegisterTaxIdListActivity.class, map, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        finish();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // Nationality is reset to HK before the extras are read, so each start shows HK until the
        // user picks another.
        setTitleRes(R.string.RG14_2);
        nationalityName = getString(CountryCodeEnum.HK.nameResId);
        nationalCode = CountryCodeEnum.HK.code;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            action = bundle.getString("ACTION");
            phoneNumber = bundle.getString("DATA_PHONE_NUMBER");
            transactionUniqueId = getIntent().getExtras().getString("transactionUniqueID");
            brSeqFid = getIntent().getExtras().getString("BRSEQFID");
            brSeqNumber = getIntent().getExtras().getString("BRSEQNUMBER");
            midvSeqFid = getIntent().getExtras().getString("MIDVSEQFID");
            midvSeqNumber = getIntent().getExtras().getString("MIDVSEQNUMBER");
            idvJnlNo = getIntent().getExtras().getString("idvJnlNo");
            voiceOver = getIntent().getExtras().getBoolean("voiceOver");
        }
        // Without a transaction id the screen closes itself.
        if (TextUtils.isEmpty(transactionUniqueId)) {
            finish();
        }
        initView();
        genderOptions = new ArrayList<>();
        genderOptions.add(getString(R.string.RG24_5_2));
        genderOptions.add(getString(R.string.RG24_5_1));
        // Every action other than "F" uses transaction type "1" and the full load, which includes
        // the BR sequence values. "F" uses type "4" and the forget-path load, which takes no BR
        // values.
        if (!"F".equals(action)) {
            idvTransactionType = "1";
            transactionType = "1";
            presenter.loadOcrInfo(brSeqNumber, brSeqFid, midvSeqNumber, midvSeqFid, idvJnlNo);
        } else {
            idvTransactionType = "4";
            transactionType = "4";
            presenter.loadForgetOcrInfo(midvSeqNumber, midvSeqFid, idvJnlNo);
        }

        setupPrivacyLink();
        // 接收并处理 EventEntity 事件
        EventBus.getDefault().register(this);
    }

    /**
     * A sex of "0" maps to the RG24_5_2 label, any other non-empty value to RG24_5_1, and an empty
     * value leaves the field blank; submitRegisterInfo reverses this mapping. The last-active time
     * is updated even when detail is null.
     */
    private void fillOcrInfo(OcrInfoEntity detail) {
        if (detail != null) {
            idChineseName.setRightTextTitle(detail.getChinessName());
            idEnglishName.setRightTextTitle(detail.getEnglishName());
            idIdCard.setRightTextTitle(detail.getCertNo());
            idDateOfBirth.setRightTextTitle(detail.getBirthday());
            String genderStr = !TextUtils.isEmpty(detail.getSex()) ? "0".equals(detail.getSex()) ? getString(R.string.RG24_5_2) : getString(R.string.RG24_5_1) : "";
            idGender.setRightTextTitle(genderStr);
        }
        ProjectApp.setLastActiveTime(System.currentTimeMillis());
    }

    private void setupPrivacyLink() {
        String privacyText = getString(R.string.RG24_8);
        SpannableString ss = new SpannableString(privacyText);
        // The whole text is underlined. The click listener, not a URL span, opens the page.
        ss.setSpan(new UnderlineSpan(), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvRegisterPravite.setText(ss);
        tvRegisterPravite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                String language = SpUtils.getInstance().getAppLanguage();
                HashMap<String, Serializable> mHashMaps = new HashMap<>();
                // The page is chosen by app language: one page for the isZHLanguage case, one for
                // isHKLanguage, and a third for any other language. Each opens in WebViewActivity
                // under the same title text.
                if (AndroidUtils.isZHLanguage(language)) {
                    mHashMaps.put("DETAIL_URL", "https://www.bank.example/dam/document/mbs/ppss2014.html");
                } else if (AndroidUtils.isHKLanguage(language)) {
                    mHashMaps.put("DETAIL_URL", "https://www.bank.example/dam/document/mbs/ppst2014.html");
                } else {
                    mHashMaps.put("DETAIL_URL", "https://www.bank.example/dam/document/mbs/ppse2014.html");
                }
                mHashMaps.put("DETAIL_TITLE", getString(R.string.RG24_8));
                ActivitySkipUtil.startAnotherActivity(OCRInfoActivity.this, WebViewActivity.class, mHashMaps, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            }
        });
        //设置URL跳转
        tvRegisterPravite.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 查看大图
     */
    private void showPhotoPreview(String img) {
        // Any earlier image is cleared before the new string is stored for PhotoViewActivity to
        // read.
        BitmapIntentUtils.getInstance().clearImage();
        BitmapIntentUtils.getInstance().saveImage(img);
        ActivitySkipUtil.startAnotherActivity(this, PhotoViewActivity.class, ActivitySkipUtil.ANIM_TYPE.NONE);
    }

    private void submitRegisterInfo() {
        // OCR 确认信息
        String chineseName = idChineseName.getRightText();
        String englishName = idEnglishName.getRightText();
        String cardNo = idIdCard.getRightText();
        String birthday = idDateOfBirth.getRightText();
        String gender = idGender.getRightText();
        String sex = "";
        if (!TextUtils.isEmpty(gender)) {
            // Reverse of fillOcrInfo: the RG24_5_2 label becomes "0", any other non-empty label
            // becomes "1", and a blank field stays blank.
            sex = gender.equals(getString(R.string.RG24_5_2)) ? "0" : "1";
        }

        String eMobilePhone = "";
        try {
            // Example: "+852" and "1234 5678" give "852-1234 5678", and the setter call below
            // removes spaces to give "852-12345678". A missing country code makes replace throw,
            // so the empty default stays and no phone is set.
            eMobilePhone = getIntent().getStringExtra("EXTRA_COUNTRY_CODE").replace("+", "") + "-" + getIntent().getStringExtra("DATA_PHONE_NUMBER");
        } catch (Exception ignored) {
        }

        RegisterInfoProtocol.RegisterInfoEntity params = new RegisterInfoProtocol.RegisterInfoEntity();
        params.setBirthday(birthday);
        params.setCertNo(cardNo);
        params.setCertType("NM");
        params.setChineseName(chineseName);
        params.setEnglishName(englishName);
        params.setNationalCode(nationalCode);
        if (!TextUtils.isEmpty(eMobilePhone)) {
            params.setPhone(eMobilePhone.replace(" ", "").replace("+", ""));
        }
        params.setSex(sex);
        params.setCountryName(idNationality.getRightText());
        params.setNationalName(idNationality.getRightText());
        // Saved before the request, so goToTaxIdList can pass the same data on.
        registerInfo = params;
        presenter.submitOcrInfo(action, params);
    }

    @Override
    public void onNextStep(ContentEntity result) {
        // Leaves for the forget OTP screen on "F" or the tax id list on "V". Both paths close this
        // screen.
        if ("F".equals(action)) {
            goToForgetOtp();
        } else if ("V".equals(action)) {
            goToTaxIdList();
        }
    }

    @Override
    public void onImageLoaded(IdvImageEntity entity) {
        // 获取原始图像
        photoBitmap = AndroidUtils.stringtoBitmap(entity.getFiles());
        idImgAuthImage.setImageBitmap(photoBitmap);
        idImageView.setBackgroundColor(Color.TRANSPARENT);
        // 点击查看大图
        idImgAuthImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPreview(entity.getFiles());
            }
        });
    }

    @Override
    public void onError(String code, String msg) {
        // The dialog closes the screen when confirmed. Only the "V" flow reports the error to
        // analytics.
        showMessageDialogWithCallback(this, msg, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
        if ("V".equals(action)) {
            reportError(new AnalysisErrorEntity(pageStartTime, code, msg, getPageEntity().currentAddress));
        }
    }

    @Override
    public void onCheckIdvError(String code, String msg) {
        // On "F", the retry code leads to the progress screen and the failed code to the failure
        // screen; each carries the action and phone and closes this screen. Other codes show a
        // dialog that closes the screen when confirmed.
        if ("F".equals(action)) {
            if (ErrorCode.CHECK_ID_RETRY.code.equals(code)) {
                HashMap<String, Serializable> mHashMaps = new HashMap<>();
                mHashMaps.put("ACTION", action);
                mHashMaps.put("DATA_PHONE_NUMBER", phoneNumber);
                ActivitySkipUtil.startAnotherActivity(this, CheckIdvProgressActivity.class, mHashMaps, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
                finish();
            } else if (ErrorCode.CHECK_IDV_FAILED.code.equals(code)) {
                HashMap<String, Serializable> mHashMaps = new HashMap<>();
                mHashMaps.put("ACTION", action);
                mHashMaps.put("DATA_PHONE_NUMBER", phoneNumber);
                ActivitySkipUtil.startAnotherActivity(this, CheckIdvFailedActivity.class, mHashMaps, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
                finish();
            } else {
                showMessageDialogWithCallback(this, msg, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }
        } else if ("V".equals(action)) {
            showMessageDialogWithCallback(this, msg, new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
            reportError(new AnalysisErrorEntity(pageStartTime, code, msg, getPageEntity().currentAddress));
        }
    }

    // 继续下一步操作
    @Override
    public void onContentSuccess(ContentEntity result) {
        // Both actions start face verification the same way, and any other action does nothing.
        if ("F".equals(action)) {
            startFrpVerification();
        } else if ("V".equals(action)) {
            startFrpVerification();
        }
    }

    @Override
    public void onSuccess(ContentEntity result) {
        // Marks the fields as confirmed and goes on to the FRP check at once, so the user needs no
        // second Next tap.
        ocrConfirmed = true;
        presenter.requestFrpCheck(action);
    }

    @Override
    public void onErrorMessage(String code, String message) {
        // Unlike onError, the screen stays open here.
        if ("F".equals(action)) {
            showError(message);
        } else if ("V".equals(action)) {
            showError(message);
            reportError(new AnalysisErrorEntity(pageStartTime, code, message, getPageEntity().currentAddress));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (null data) or a result with an empty code leaves the nationality
        // unchanged. The return keeps the later request code checks from running.
        if (requestCode == RequestCodeConstant.REQUEST_CHOICE_AREA_CODE) {
            if (data != null) {
                Serializable serializable = data.getSerializableExtra("CHOICE_AREA_COUNTRY");
                if (serializable instanceof CountryCode) {
                    CountryCode country = (CountryCode) serializable;
                    String nationalityCode = country.code;
                    if (!TextUtils.isEmpty(nationalityCode)) {
                        nationalCode = nationalityCode;
                        nationalityName = getString(country.nameResId);
                        idNationality.setRightTextTitle(getString(country.nameResId));
                    }
                }
            }
            return;
        }
        // Request 534 carries the IDV check result, and 535 means success, which hides progress
        // and enables Next and modify. Any other result looks up a message for idvErrorCode,
        // reports it and shows a dialog that closes the screen.
        if (requestCode == 534) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (resultCode == 535) { // IDV 验证成功
                        showProgress(false);
                        setNextButtonsEnabled(true);
                    } else {
                        final String errorCode = data != null ? data.getStringExtra("idvErrorCode") : null;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showProgress(false);
                                String msg = AndroidUtils.getIdvErrorCodeMsgFromServer(errorCode, OCRInfoActivity.this);
                                AnalysisErrorEntity errorEntity = new AnalysisErrorEntity(pageStartTime, errorCode, msg, getPageEntity().currentAddress);
                                reportError(errorEntity);
                                showMessageDialogWithCallback(OCRInfoActivity.this, msg, new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
        // Request 3000 is the FRP screen started by startFrpVerification. On success the journal
        // number goes to submitFrpResult; frpJnlNo is empty when no data came back.
        if (requestCode == 3000) {  // FRP 识别结果回调
            showProgress(false);
            String frpJnlNo = data != null ? data.getStringExtra("frpJnlNo") : "";
            if (resultCode == RESULT_OK) { // FRP 识别成功
                presenter.submitFrpResult(action, frpJnlNo);
            } else { // FRP 识别失败
                String code = data != null ? data.getStringExtra("frpErrorCode") : null;
                String msg = data != null ? data.getStringExtra("frpErrorMsg") : null;
                reportError(new AnalysisErrorEntity(pageStartTime, code, msg, getPageEntity().currentAddress));
                // Only PJ008 allows a retry. The first PJ008 makes retryCount 1 and relaunches,
                // the second makes it 2 and relaunches, and the third makes it 3 and shows the
                // PJ501 dialog, so there are three attempts in all. Any other failure code closes
                // the screen after reporting.
                if ("PJ008".equals(code)) { // 重新人脸识别
                    retryCount++;
                    if (retryCount >= 3) {
                        showMessageDialogWithCallback(this, getString(R.string.PJ501), new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        });
                    } else {
                        startFrpVerification();
                    }
                } else {
                    finish();
                }
            }
        }
    }

    // Activity 销毁时取消注册
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the EventBus subscription made in initPage. The decoded card photo is then
        // recycled.
        EventBus.getDefault().unregister(this);
        // 释放图片
        if (photoBitmap != null) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
    }

    // 关闭 Activity
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEntity event) {
        // Event type 408 closes this screen from elsewhere in the app, and other types are
        // ignored.
        if (event.getEventType() == 408) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_ocr_info;
    }

    @Override
    public OcrInfoPresenter getPresenter() {
        // Returns a new RegisterPresenter on each call.
        return new RegisterPresenter();
    }

    @Override
    public void onRequestError(String code, String msg) {
        showError(msg);
        if ("V".equals(action)) {
            reportError(new AnalysisErrorEntity(pageStartTime, code, msg, getPageEntity().currentAddress));
        }
    }

    @Override
    public AnalysisPageEntity getPageEntity() {
        // Fixed addresses, used as the current page in every error reported from this screen.
        AnalysisPageEntity mPageEntity = new AnalysisPageEntity();
        mPageEntity.lastAddress = "Back photo confirm";
        mPageEntity.currentAddress = "Photo details confirm";
        return mPageEntity;
    }

    @Override
    public boolean isPageStatisticsEnabled() {
        // Page statistics run only on the "V" path.
        return "V".equals(action);
    }

    @Override
    public void onOcrInfoLoaded(OcrInfoEntity entity) {
        // The modify button is enabled right away, but Next waits for the IDV result. The sequence
        // values are replaced after IDV starts and are then used by loadIdvImage and later by
        // startFrpVerification. A null entity keeps the values from the intent.
        fillOcrInfo(entity);
        idRegisterModifyInfomation.setEnabled(true);
        // 获取 OCR 信息成功，启动 IDV 验证
        startIdvCheck();
        // 使用 OCR 返回的序列号
        if (entity != null) {
            midvSeqNumber = entity.getSeqNumber();
            midvSeqFid = entity.getFileId();
        }
        presenter.loadIdvImage(midvSeqNumber, midvSeqFid);
    }
}
