package cn.midelor.bocbill.model.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.support.dialog.CommonConfirmDialog;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.FioCheckValidEntity;
import cn.midelor.bocbill.support.entity.FioInitEntity;
import cn.midelor.bocbill.support.entity.FioRegRequestEntity;
import cn.midelor.bocbill.support.entity.FioRegResponseEntity;
import cn.midelor.bocbill.support.entity.FioVerifyOtpEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.utils.AdvancedCountdownTimer;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import cn.midelor.bocbill.support.widget.RegisterProgressView;

import app.fio.presenter.FioPresenter;

import config.AppConfigManager;

import contract.FioContract;
import contract.FioView;

import request.SendOtpRequest;

/**
 * SMS OTP step of the biometric (FIO) authentication. The OTP (type FIO, otp/sendOtp) goes to DATA_PHONE_NUMBER
 * (empty: the logged-in user's number) and is checked by fio/vreifyOTP with the extra ACTION, or, before log-in
 * (TYPE_IS_LOGIN_VERIFY_FIO), by loginfio/vreifyOTP with the mobile number.
 * Result: RESULT_OK with "auth pio" = true once the server accepted the OTP (FIODispatcher, request code 34);
 * leaving the page gives RESULT_CANCELED.
 */
public class FIOOTPActivity extends BaseCompatActivity<FioContract> implements FioView {

    private static final String OTP_TYPE = "FIO";
    private static final int OTP_LENGTH = 8;

    @BindView(R.id.tv_smsCode)
    TextView tvSmsCode;
    @BindView(R.id.etwd_otp_code)
    EditTextWithDel etwdOtpCode;
    @BindView(R.id.id_send_msg)
    TextView tvSendMsg;
    @BindView(R.id.id_sub_title)
    TextView idSubTitle;
    @BindView(R.id.tv_one_time_title)
    TextView mOneTimeTitle;
    @BindView(R.id.rp_otp)
    RegisterProgressView otpRpv;

    private String phoneNumber;
    private String action;
    private boolean isLoginVerifyFio;
    private boolean isCountingDown;
    private String resendText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fio_otp;
    }

    @Override
    public FioContract getPresenter() {
        return new FioPresenter();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setSoftInputModeResize();
        resendText = getString(R.string.RG12_4);
        Intent intent = getIntent();
        if (intent != null) {
            phoneNumber = intent.getStringExtra("DATA_PHONE_NUMBER");
            action = intent.getStringExtra("ACTION");
            isLoginVerifyFio = intent.getBooleanExtra("TYPE_IS_LOGIN_VERIFY_FIO", false);
        }
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        initView();
        bindListeners();
        sendOtp(false);
    }

    private void initView() {
        setTitleTextColor(ContextCompat.getColor(this, R.color.app_white));
        setToolbarNavigationIcon(R.mipmap.icon_nav_back_white);
        setTitleRes(R.string.fiootp_title);
        tvSendMsg.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(phoneNumber)) {
            tvSmsCode.setVisibility(View.GONE);
        } else {
            tvSmsCode.setText(AndroidUtils.addStrToPhone(AndroidUtils.fpsPhoneFormat(phoneNumber)));
            tvSmsCode.setVisibility(View.VISIBLE);
        }
        etwdOtpCode.hideErrorView();
        etwdOtpCode.setEditTextGravity(Gravity.CENTER);
        etwdOtpCode.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(OTP_LENGTH)});
        idSubTitle.setText(R.string.RG12_2);
    }

    private void bindListeners() {
        etwdOtpCode.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = etwdOtpCode.getEditText().getText().toString().trim();
                if (code.length() == OTP_LENGTH) {
                    etwdOtpCode.getmDelImageView().setEnabled(false);
                    AndroidUtils.hideKeyboard(etwdOtpCode.getEditText());
                    verifyOtp(code);
                    etwdOtpCode.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (etwdOtpCode != null) {
                                etwdOtpCode.getmDelImageView().setEnabled(true);
                            }
                        }
                    }, 500);
                }
            }
        });
        etwdOtpCode.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    return true;
                }
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String code = etwdOtpCode.getEditText().getText().toString().trim();
                    if (code.length() == OTP_LENGTH) {
                        hideKeyboard();
                        AndroidUtils.hideEditFocus(etwdOtpCode.getEditText());
                        verifyOtp(code);
                    }
                    return true;
                }
                return false;
            }
        });
        tvSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    sendOtp(true);
                }
            }
        });
    }

    private void verifyOtp(String code) {
        if (isLoginVerifyFio) {
            // loginfio/vreifyOTP: mobile, OTP
            presenter.verifyOtpAlt(phoneNumber, code);
        } else {
            // fio/vreifyOTP: OTP, action
            presenter.verifyOtp(code, action);
        }
    }

    private void sendOtp(final boolean again) {
        showProgress(true);
        new SendOtpRequest("", phoneNumber, OTP_TYPE, new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity bean) {
                showProgress(false);
                startCountdown();
                if (again) {
                    showMessageDialogWithCallback(FIOOTPActivity.this, getString(R.string.RG12_5), new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            resetInput();
                        }
                    });
                } else {
                    resetInput();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                showProgress(false);
                showOtpError(TextUtils.isEmpty(message) ? code : message, !isCountingDown);
            }
        }).execute();
    }

    private void resetInput() {
        etwdOtpCode.getEditText().setText("");
        showSoftKeyboard(etwdOtpCode.getEditText());
    }

    private void showResend() {
        tvSendMsg.setClickable(true);
        tvSendMsg.setEnabled(true);
        tvSendMsg.setVisibility(View.VISIBLE);
        tvSendMsg.setText(resendText);
        tvSendMsg.setTextColor(ContextCompat.getColor(this, R.color.color_blue_one));
    }

    private void showOtpError(String errorMessage, final boolean enableResend) {
        showMessageDialogWithCallback(this, errorMessage, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                resetInput();
                if (enableResend) {
                    showResend();
                }
            }
        });
    }

    private void startCountdown() {
        tvSendMsg.setClickable(false);
        tvSendMsg.setEnabled(false);
        isCountingDown = true;
        AdvancedCountdownTimer.getInstance().countDownEvent(OTP_TYPE + phoneNumber,
                AppConfigManager.getInstance().getConfig().getOtpIntervalTime(),
                new AdvancedCountdownTimer.OnCountDownListener() {
                    @Override
                    public void onFinish() {
                        isCountingDown = false;
                        if (!isFinishing() && tvSendMsg != null) {
                            showResend();
                        }
                    }

                    @Override
                    public void onTick(int seconds) {
                        if (!isFinishing() && tvSendMsg != null) {
                            tvSendMsg.setText(getString(R.string.RG12_3).replace("xx", seconds + ""));
                            tvSendMsg.setTextColor(ContextCompat.getColor(FIOOTPActivity.this, R.color.home_title_gray_color));
                            tvSendMsg.setVisibility(View.VISIBLE);
                            tvSendMsg.setClickable(false);
                            tvSendMsg.setEnabled(false);
                        }
                    }
                });
    }

    // back key and the toolbar arrow: the OTP is lost when leaving
    @Override
    public void onBackPressed() {
        if (isCountingDown) {
            CommonConfirmDialog dialog = new CommonConfirmDialog(this);
            dialog.setTitleMsg(R.string.RG31_4);
            dialog.setHintMsg(R.string.RG12_6);
            dialog.setOnPositiveClickListener(new CommonConfirmDialog.OnConfirmClickListener() {
                @Override
                public void onClick(CommonConfirmDialog dialog) {
                    dialog.dismiss();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            dialog.show();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onVerifyOtpSuccess(FioVerifyOtpEntity response) {
        isCountingDown = false;
        Intent data = new Intent();
        data.putExtra("auth pio", true);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onVerifyOtpFailed(String resultCode, String message) {
        etwdOtpCode.getmDelImageView().setEnabled(true);
        showOtpError(TextUtils.isEmpty(message) ? resultCode : message, !isCountingDown);
    }

    // the other FIO steps are not requested by this page
    @Override
    public void onFioInitSuccess(FioInitEntity response) {
    }

    @Override
    public void onFioInitFailed(String resultCode, String message) {
    }

    @Override
    public void onCheckFioValidSuccess(FioCheckValidEntity response) {
    }

    @Override
    public void onCheckFioValidFailed(String resultCode, String message) {
    }

    @Override
    public void onRegRequestSuccess(FioRegRequestEntity response) {
    }

    @Override
    public void onRegRequestFailed(String resultCode, String message) {
    }

    @Override
    public void onRegResponseSuccess(FioRegResponseEntity response) {
    }

    @Override
    public void onRegResponseFailed(String resultCode, String message) {
    }
}
