/*
 * Runs a one-time-password screen: it reads its settings from the launching Intent, sends an OTP
 * to the given phone number, then waits for an 8-character code and submits it for verification.
 * Presenter callbacks drive the UI. A send success starts a per-phone countdown that locks the
 * resend link, and errors show a dialog and then clear the input. A verify success runs an
 * AuthManager step whose outcome decides the activity result. The shared counting flag decides
 * whether back asks for confirmation, and an optional OtpPresenter task handler, built from a
 * class name, is notified on success or after an error.
 */
package cn.midelor.bocbill.support.otp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import auth.AuthManager;
import butterknife.BindView;
import authcallback.AuthCallback;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.support.dialog.CommonConfirmDialog;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.utils.AdvancedCountdownTimer;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import config.AppConfigManager;

public class CommonOTPActivity extends BaseCompatActivity<OTPPresenter> implements OTPView, OtpView {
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

    @BindView(R.id.ll_root)
    LinearLayout llRoot;

    /**
     * True from startCountdown until the countdown finishes or verification succeeds; while it is
     * set, back opens a confirmation dialog instead of leaving at once.
     */
    private boolean counting = false;
    /**
     * Defaults to 2 when the Intent has no KEY_FIO_VERIFY_TYPE; it is passed to AuthManager as the
     * verify type.
     */
    private int fioVerifyType;
    private String walletId, accountNo;

    /**
     * String resource id from the Intent; 0 means none and leaves the title empty, and otpMsgRes
     * below follows the same rule for the subtitle.
     */
    private int titleRes;

    private int otpMsgRes;
    private String otpAction;
    private String phoneNo;

    /**
     * Label put back on the resend link whenever the link becomes clickable again.
     */
    private String resendText;
    /**
     * Built by reflection from KEY_OTP_TASK_CLASS; null when no class is given or instantiation
     * fails, and then finishWithResult sets results directly.
     */
    private OtpPresenter taskHandler;
    private Bundle extras;
    /**
     * Forwarded to AuthManager.setUseDefault; false when the Intent does not carry it.
     */
    private boolean useDefault = false;

    /**
     * Main-thread handler used to re-enable the delete icon shortly after a verify success.
     */
    private Handler handler11;

    @Override
    protected int getLayoutId() {
        return R.layout.act_common_otp;
    }

    @Override
    public OTPPresenter getPresenter() {
        return new OTPPresenterImpl();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setSoftInputModeResize();
        handler11 = new Handler();
        resendText = getString(R.string.RG12_4);
        Intent intent = getIntent();
        titleRes = intent.getIntExtra("KEY_TITLE", 0);
        otpMsgRes = intent.getIntExtra("KEY_OTP_MSG", 0);
        fioVerifyType = intent.getIntExtra("KEY_FIO_VERIFY_TYPE", 2);
        phoneNo = intent.getStringExtra("KEY_PHONE_NO");
        otpAction = intent.getStringExtra("KEY_OTP_ACTION");
        String taskClass = intent.getStringExtra("KEY_OTP_TASK_CLASS");
        extras = intent.getExtras();
        walletId = intent.getStringExtra("KEY_OTP_WALLETID");
        accountNo = intent.getStringExtra("KEY_OTP_ACCOUNT");
        useDefault = intent.getBooleanExtra("KEY_OTP_USE_DEFAULT", false);
        // Every request below needs the action, so a missing or empty value throws before any view
        // is set up.
        if (TextUtils.isEmpty(otpAction)) {
            throw new IllegalArgumentException("OTP action 参数不能为空");
        }
        if (!TextUtils.isEmpty(taskClass)) {
            // The class needs a public no-argument constructor, and restoreState receives the
            // whole extras bundle, so the builder's task extras reach it. Any exception leaves
            // taskHandler null.
            try {
                taskHandler = (OtpPresenter) Class.forName(taskClass).newInstance();
                taskHandler.restoreState(extras);
            } catch (Exception e) {
                taskHandler = null;
                e.printStackTrace();
            }
        }
        // Views and listeners are set up before the first send so its callbacks find a ready UI.
        // The first send passes an empty wallet id.
        initView();
        bindListeners();
        presenter.requestOtp("", phoneNo, otpAction);
    }

    private void initView() {
        setTitleTextColor(ContextCompat.getColor(this, R.color.app_white));
        setToolbarNavigationIcon(R.mipmap.icon_nav_back_white);
        if (getToolbar() != null) {
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBack();
                }
            });
        }
        // The resend link stays hidden until a countdown tick, a reset or a failed AuthManager
        // step reveals it.
        tvSendMsg.setVisibility(View.INVISIBLE);
        tvSmsCode.setText(AndroidUtils.addStrToPhone(AndroidUtils.fpsPhoneFormat(phoneNo)));
        tvSmsCode.setVisibility(View.VISIBLE);
        etwdOtpCode.hideErrorView();
        etwdOtpCode.setEditTextGravity(Gravity.CENTER);
        if (titleRes == 0) {
            setTitleText("");
        } else {
            setTitleRes(titleRes);
        }
        if (otpMsgRes == 0) {
            idSubTitle.setText("");
        } else {
            idSubTitle.setText(otpMsgRes);
        }
    }

    private void handleBack() {
        // During a countdown the user must confirm leaving in a dialog. Either path finishes with
        // result 8, which OTPFragment reports as onCancel.
        if (counting) {
            CommonConfirmDialog dialog = new CommonConfirmDialog(this);
            dialog.setTitleMsg(R.string.RG31_4);
            dialog.setHintMsg(R.string.RG12_6);
            dialog.setOnPositiveClickListener(new CommonConfirmDialog.OnConfirmClickListener() {
                @Override
                public void onClick(CommonConfirmDialog dia) {
                    dia.dismiss();
                    finishWithResult(8);
                    finish();
                }
            });
            dialog.show();
        } else {
            finishWithResult(8);
            finish();
        }
    }

    // 2: verified, 8: cancelled, 16: back to input after an error
    private void finishWithResult(int requestCode) {
        hideKeyboard();
        // With a task handler, success only calls its detachView, and this method neither sets a
        // result nor finishes. Result 16 re-attaches the handler and keeps the screen open for a
        // new code.
        if (requestCode == 2) {
            if (taskHandler != null) {
                taskHandler.detachView(this);
            } else {
                setResult(requestCode);
                finish();
            }

        } else if (requestCode == 8) {
            setResult(requestCode);
            finish();
        } else if (requestCode == 16) {
            if (taskHandler != null) {
                taskHandler.attachView(this);
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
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
                // Verification fires once the trimmed text reaches exactly 8 characters, for
                // example when the eighth digit is typed. The delete icon is disabled first so the
                // code cannot be cleared while the request is running.
                String otp = etwdOtpCode.getEditText().getText().toString().trim();
                if (otp.length() == 8) {
                    etwdOtpCode.getmDelImageView().setEnabled(false);
                    String smsCode = etwdOtpCode.getEditText().getText().toString().trim();
                    if (smsCode.length() == 8) {
                        etwdOtpCode.getmDelImageView().setEnabled(false);
                        hideKeyboard();
                        AndroidUtils.hideEditFocus(etwdOtpCode.getEditText());
                        presenter.verifyOtp(walletId, phoneNo, smsCode, otpAction);
                    }
                    // The delete icon comes back 500 ms later. The null check covers views already
                    // cleared by unbind if the activity has gone by then.
                    etwdOtpCode.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CommonOTPActivity.this.etwdOtpCode == null) {
                                return;
                            }
                            CommonOTPActivity.this.etwdOtpCode.getmDelImageView().setEnabled(true);
                        }
                    }, 500);

                }
            }
        });
        tvSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick filters rapid repeat taps, so a burst of taps does not send
                // several resend requests.
                if (!ButtonUtils.isFastDoubleClick()) {
                    presenter.resendOtp(walletId, phoneNo, otpAction);
                }
            }
        });
        etwdOtpCode.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // GO is consumed without doing anything. DONE only hides the keyboard when 8
                // characters are present, because the text watcher starts verification. Returning
                // true stops any further handling of the action.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String otp = etwdOtpCode.getEditText().getText().toString().trim();
                    if (otp.length() == 8) {
                        hideKeyboard();
                        AndroidUtils.hideEditFocus(etwdOtpCode.getEditText());
                    }
                    return true;
                }
                return false;

            }
        });
    }

    /**
     * Runs the AuthManager authentication step after server verification, using the verify type,
     * action, default flag and account from the Intent. Success finishes with result 2. Cancel,
     * and failure once its dialog is confirmed, clear the input, reopen the keyboard and show the
     * resend link.
     */
    private void resendOtp() {
        AuthManager.with(this)
                .builder()
                .setVerifyType(fioVerifyType)
                .setOtpAction(otpAction)
                .setUseDefault(useDefault)
                .setAccount(walletId, accountNo)
                .setCallback(new AuthCallback() {
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        showMessageDialogWithCallback(CommonOTPActivity.this, errorMsg, new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                etwdOtpCode.getEditText().setText("");
                                showSoftKeyboard(etwdOtpCode.getEditText());
                                tvSendMsg.setClickable(true);
                                tvSendMsg.setEnabled(true);
                                tvSendMsg.setVisibility(View.VISIBLE);
                                tvSendMsg.setText(resendText);
                                tvSendMsg.setTextColor(ContextCompat.getColor(activityContext, R.color.color_blue_one));
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        hideKeyboard();
                        AndroidUtils.hideEditFocus(etwdOtpCode.getEditText());
                        finishWithResult(2);
                    }

                    @Override
                    public void onCancel() {
                        etwdOtpCode.getEditText().setText("");
                        showSoftKeyboard(etwdOtpCode.getEditText());
                        tvSendMsg.setClickable(true);
                        tvSendMsg.setEnabled(true);
                        tvSendMsg.setVisibility(View.VISIBLE);
                        tvSendMsg.setText(resendText);
                        tvSendMsg.setTextColor(ContextCompat.getColor(activityContext, R.color.color_blue_one));
                    }
                }).execute();
    }


    @Override
    public void onOtpSendSuccess(ContentEntity obj) {
        startCountdown(phoneNo);
        clearOtpInput();
    }

    private void clearOtpInput() {
        etwdOtpCode.getEditText().setText("");
        showSoftKeyboard(etwdOtpCode.getEditText());
    }

    @Override
    public void onOtpSendFailed(String errorCode, String errorMsg) {
        // The presenter routes verification failures here. The delete icon is re-enabled because
        // the text watcher disabled it before submitting.
        etwdOtpCode.getmDelImageView().setEnabled(true);
        showMessageAndReset(errorCode, errorMsg, false);
    }

    /**
     * After the user confirms the error dialog, the input is cleared and result 16 is applied.
     * With reset set, the resend link is also shown again; onResendError passes true, and the
     * presenter calls it when the first send fails and no countdown has run.
     */
    private void showMessageAndReset(String errorCode, String errorMsg, boolean reset) {
        showMessageDialogWithCallback(this, errorMsg, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                etwdOtpCode.getEditText().setText("");
                showSoftKeyboard(etwdOtpCode.getEditText());
                if (reset) {
                    tvSendMsg.setClickable(true);
                    tvSendMsg.setEnabled(true);
                    tvSendMsg.setVisibility(View.VISIBLE);
                    tvSendMsg.setText(resendText);
                    tvSendMsg.setTextColor(ContextCompat.getColor(activityContext, R.color.color_blue_one));
                }
                finishWithResult(16);

            }
        });
    }

    @Override
    public void showLoading() {
        taskHandler = null;
        setResult(2);
        finish();
    }

    @Override
    public void hideLoading() {
        taskHandler = null;
        setResult(8);
        finish();
    }

    @Override
    public void onVerifySuccess(ContentEntity obj) {
        // Turns off the back confirmation, then runs the AuthManager step. The delete icon is
        // re-enabled 200 ms later through handler11.
        counting = false;
        refreshOtpInput();
        handler11.postDelayed(new Runnable() {
            @Override
            public void run() {
                etwdOtpCode.getmDelImageView().setEnabled(true);
            }
        }, 200);
    }

    private void refreshOtpInput() {
        etwdOtpCode.getmDelImageView().setEnabled(false);
        resendOtp();
        etwdOtpCode.getmDelImageView().setEnabled(true);

    }

    public void startCountdown(String iphone) {
        tvSendMsg.setClickable(false);
        tvSendMsg.setEnabled(false);
        counting = true;
        // The interval comes from app config, and the timer is the AdvancedCountdownTimer
        // singleton keyed by phone number.
        int limitTimes = AppConfigManager.getInstance().getConfig().getOtpIntervalTime();
        AdvancedCountdownTimer.getInstance().countDownEvent(iphone,
                limitTimes, new AdvancedCountdownTimer.OnCountDownListener() {
                    @Override
                    public void onFinish() {
                        // The null check covers a countdown that outlives the bound views after
                        // unbind.
                        counting = false;
                        if (tvSendMsg == null) {
                            return;
                        }
                        tvSendMsg.setClickable(true);
                        tvSendMsg.setEnabled(true);
                        tvSendMsg.setText(resendText);
                        tvSendMsg.setTextColor(ContextCompat.getColor(activityContext, R.color.color_blue_one));
                    }

                    @Override
                    public void onTick(int secondsLeft) {
                        if (tvSendMsg == null) {
                            return;
                        }
                        String str_reminder = getString(R.string.RG12_3);
                        // The xx placeholder is replaced by the remaining seconds, so with
                        // secondsLeft 45 each xx becomes 45.
                        str_reminder = str_reminder.replace("xx", secondsLeft + "");
                        tvSendMsg.setText(str_reminder);
                        tvSendMsg.setTextColor(ContextCompat.getColor(activityContext, R.color.home_title_gray_color));
                        tvSendMsg.setVisibility(View.VISIBLE);
                        tvSendMsg.setClickable(false);
                        tvSendMsg.setEnabled(false);
                    }
                });
    }

    @Override
    public void onOtpResent(ContentEntity obj) {
        // The countdown starts before the dialog opens, so the link is already locked. The input
        // is cleared only after the dialog is confirmed.
        startCountdown(phoneNo);
        showMessageDialogWithCallback(this, getString(R.string.RG12_5), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                clearOtpInput();
            }
        });
    }

    @Override
    public void onResendFailed(String errorCode, String errorMsg) {
        showMessageAndReset(errorCode, errorMsg, false);
    }

    @Override
    public void onResendError(String errorCode, String errorMsg) {
        showMessageAndReset(errorCode, errorMsg, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled, so holding the key does not open
        // repeated dialogs. The toolbar home item goes through the same handleBack.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
