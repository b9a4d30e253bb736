package cn.midelor.bocbill.model.login.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.support.dialog.CommonConfirmDialog;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AdvancedCountdownTimer;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.widget.EditTextWithDel;

import contract.OtpPresenter;
import contract.OtpView;

import config.AppConfigManager;

import java.util.HashMap;

import app.presenter2.PaymentPresenter;

/**
 * SMS OTP of the forgot user name / forgot password flows (otp/sendOtp, otp/verifyOtp with type FORGET), sent to
 * the mobile number the account is registered with (extra DATA_PHONE_NUMBER).
 * Forgot password (also after the eKYC check, extra ACTION "F"): on to setting the new password.
 * Forgot user name: the server sends the user name to that mobile number by SMS; back to the log-in page.
 */
public class ForgetOTPActivity extends BaseCompatActivity<OtpPresenter> implements OtpView {

    private static final String OTP_TYPE = "FORGET";
    private static final int OTP_LENGTH = 8;

    private TextView tvSmsCode;
    private EditTextWithDel etwdOtpCode;
    private TextView idSubTitle;
    private TextView tvSendMsg;

    private String phoneNumber;
    private boolean forgetUsername;
    private boolean isCountingDown;
    private String resendText;

    @Override
    protected int getLayoutId() {
        return R.layout.act_start_code_otp;
    }

    @Override
    public OtpPresenter getPresenter() {
        return new PaymentPresenter();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setSoftInputModeResize();
        resendText = getString(R.string.RG12_4);
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("DATA_PHONE_NUMBER");
            forgetUsername = ForgetPwdIdentityActivity.TYPE_USERNAME.equals(
                    getIntent().getStringExtra(ForgetPwdIdentityActivity.EXTRA_TYPE));
        }
        tvSmsCode = findViewById(R.id.tv_smsCode);
        etwdOtpCode = findViewById(R.id.etwd_otp_code);
        idSubTitle = findViewById(R.id.id_sub_title);
        tvSendMsg = findViewById(R.id.id_send_msg);
        initView();
        bindListeners();
        presenter.sendOtp("", phoneNumber, OTP_TYPE);
    }

    private void initView() {
        setTitleTextColor(ContextCompat.getColor(this, R.color.app_white));
        setToolbarNavigationIcon(R.mipmap.icon_nav_back_white);
        setTitleRes(forgetUsername ? R.string.login_forget_username_title : R.string.RG02_6);
        tvSendMsg.setVisibility(View.INVISIBLE);
        tvSmsCode.setText(AndroidUtils.addStrToPhone(AndroidUtils.fpsPhoneFormat(phoneNumber)));
        tvSmsCode.setVisibility(View.VISIBLE);
        etwdOtpCode.hideErrorView();
        etwdOtpCode.setEditTextGravity(Gravity.CENTER);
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
                    presenter.verifyOtp("", phoneNumber, code, OTP_TYPE);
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
                        presenter.verifyOtp("", phoneNumber, code, OTP_TYPE);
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
                    presenter.resendOtp("", phoneNumber, OTP_TYPE);
                }
            }
        });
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

    public void startCountdown(String mobile) {
        tvSendMsg.setClickable(false);
        tvSendMsg.setEnabled(false);
        isCountingDown = true;
        AdvancedCountdownTimer.getInstance().countDownEvent(mobile,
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
                            tvSendMsg.setTextColor(ContextCompat.getColor(ForgetOTPActivity.this, R.color.home_title_gray_color));
                            tvSendMsg.setVisibility(View.VISIBLE);
                            tvSendMsg.setClickable(false);
                            tvSendMsg.setEnabled(false);
                        }
                    }
                });
    }

    private void handleBackPress() {
        if (isCountingDown) {
            CommonConfirmDialog dialog = new CommonConfirmDialog(this);
            dialog.setTitleMsg(R.string.RG31_4);
            dialog.setHintMsg(R.string.RG12_6);
            dialog.setOnPositiveClickListener(new CommonConfirmDialog.OnConfirmClickListener() {
                @Override
                public void onClick(CommonConfirmDialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

    // back key and the toolbar arrow
    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * The OTP was accepted.
     */
    private void onOtpAccepted() {
        isCountingDown = false;
        if (forgetUsername) {
            showMessageDialogWithCallback(this, getString(R.string.forget_username_sent), new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    ProjectApp.finishAllActivities();
                    ActivitySkipUtil.startAnotherActivity(ForgetOTPActivity.this, LoginActivity.class, ActivitySkipUtil.ANIM_TYPE.LEFT_IN);
                }
            });
            return;
        }
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("ACTION", "F");
        ActivitySkipUtil.startAnotherActivity(this, SetLoginPwdActivity.class, extras, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        finish();
    }

    // OTP sent
    @Override
    public void onVerifySuccess(ContentEntity contentEntity) {
        startCountdown(phoneNumber);
        resetInput();
    }

    // sending failed, may be asked again
    @Override
    public void onSendSucceeded(String errorCode, String errorMessage) {
        showOtpError(errorMessage, true);
    }

    // OTP sent again
    @Override
    public void onVerifyFailed(ContentEntity contentEntity) {
        startCountdown(phoneNumber);
        showMessageDialogWithCallback(this, getString(R.string.RG12_5), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                resetInput();
            }
        });
    }

    // sending again failed
    @Override
    public void onRequestFailed(String errorCode, String errorMessage) {
        showOtpError(errorMessage, !isCountingDown);
    }

    @Override
    public void onCodeConfirmed(ContentEntity contentEntity) {
        onOtpAccepted();
    }

    // OTP rejected
    @Override
    public void onSendFailed(String errorCode, String errorMessage) {
        etwdOtpCode.getmDelImageView().setEnabled(true);
        showOtpError(TextUtils.isEmpty(errorMessage) ? errorCode : errorMessage, false);
    }
}
