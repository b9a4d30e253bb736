/*
 * Drives an eight-character one-time code step for the phone number passed in the intent extras.
 * initPage reads the number, styles the views, binds the listeners and asks the presenter (a
 * PaymentPresenter) to send a code. The presenter reports back through the OtpView callbacks,
 * which show dialogs, clear the input, start the resend countdown or, on a confirmed code, open
 * LoginUserNameActivity and close this screen. The isCountingDown flag is shared by the countdown
 * listener, onCodeConfirmed and handleBackPress, and decides whether the back key asks for
 * confirmation first.
 */
package cn.midelor.bocbill.model.login.view;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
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

public class StartCodeOTPActivity extends BaseCompatActivity<OtpPresenter> implements OtpView {
    @BindView(R.id.tv_smsCode)
    TextView tvSmsCode;
    @BindView(R.id.etwd_otp_code)
    EditTextWithDel etwdOtpCode;
    @BindView(R.id.id_sub_title)
    TextView idSubTitle;
    @BindView(R.id.id_send_msg)
    TextView tvSendMsg;
    @BindView(R.id.tv_one_time_title)
    TextView mOneTimeTitle;

    /**
     * Stays null when the intent has no extras; it is passed to every presenter call and is the
     * key for the countdown timer.
     */
    private String phoneNumber;
    /**
     * Set by startCountdown and cleared when the timer finishes or the code is confirmed; while it
     * is true, the back key opens a confirmation dialog instead of closing at once.
     */
    private boolean isCountingDown;
    /**
     * Loaded once in initPage and reused wherever the resend link is re-enabled, so its label is
     * the same after a send or after a countdown.
     */
    private String resendText;
    /**
     * Used only by onCodeConfirmed, to re-enable the delete icon 200 ms after navigation.
     */
    private Handler handler6;

    /**
     * 初始化界面的基础视觉样式
     */
    private void initView() {
        setTitleTextColor(ContextCompat.getColor(this, R.color.app_white));
        setToolbarNavigationIcon(R.mipmap.icon_nav_back_white);
        // The resend link stays hidden until a successful send is confirmed or the first countdown
        // tick makes it visible.
        tvSendMsg.setVisibility(View.INVISIBLE);
        tvSmsCode.setText(AndroidUtils.addStrToPhone(AndroidUtils.fpsPhoneFormat(phoneNumber)));

        etwdOtpCode.hideErrorView();
        etwdOtpCode.setEditTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        setTitleRes(R.string.LG2_8_1);
        tvSmsCode.setVisibility(View.VISIBLE);
        idSubTitle.setText(R.string.RG12_2);
    }

    /**
     * 重置输入框，用户失败后循环交互
     */
    private void resetInput() {
        // Clearing the text fires afterTextChanged again, but with length 0, so it never starts a
        // verification.
        etwdOtpCode.getEditText().setText("");
        showSoftKeyboard(etwdOtpCode.getEditText());
    }

    /**
     * 跳转到登录页面，配置登录名称
     */
    private void navigateToLoginUserName() {
        // The delete icon is disabled while the next screen starts, and the phone number goes with
        // it in the extras.
        etwdOtpCode.getmDelImageView().setEnabled(false);
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("DATA_PHONE_NUMBER", phoneNumber);
        maps.put("action", "TYPE_BCC");
        ActivitySkipUtil.startAnotherActivity(
                this,
                LoginUserNameActivity.class,
                maps,
                ActivitySkipUtil.ANIM_TYPE.RIGHT_IN
        );
        // finish removes this screen, so going back from the next screen does not return to the
        // code entry.
        finish();
        etwdOtpCode.getmDelImageView().setEnabled(true);
    }

    /**
     * 统一处理返回键逻辑
     */
    private void handleBackPress() {
        // While a countdown runs, only the dialog's positive button closes the screen; with no
        // countdown, the back key closes it directly.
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

    /**
     * 绑定所有用户交互监听器
     */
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
                //自动点击登录
                if (etwdOtpCode.getEditText().getText().toString().trim().length() == 8) {
                    etwdOtpCode.getmDelImageView().setEnabled(false);
                    String vacancode = etwdOtpCode.getEditText().getText().toString().trim();
                    if (vacancode.length() == 8) {
                        etwdOtpCode.getmDelImageView().setEnabled(false);
                        AndroidUtils.hideKeyboard(etwdOtpCode.getEditText());
                        presenter.verifyOtp("", phoneNumber, vacancode, "ACTIVECODE");
                    }
                    etwdOtpCode.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (etwdOtpCode == null) {
                                return;
                            }
                            etwdOtpCode.getmDelImageView().setEnabled(true);
                        }
                    }, 500);
                }
            }
        });
        tvSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped, so one burst of clicks sends a single resend
                // request.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                presenter.resendOtp("", phoneNumber, "ACTIVECODE");
            }
        });
        etwdOtpCode.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // GO is consumed and does nothing. DONE submits only an 8-character code but is
                // consumed either way. Any other action returns false and gets default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    return true;
                }
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String vacancode = etwdOtpCode.getEditText().getText().toString().trim();
                    if (vacancode.length() == 8) {
                        etwdOtpCode.getmDelImageView().setEnabled(false);
                        hideKeyboard();
                        AndroidUtils.hideEditFocus(etwdOtpCode.getEditText());
                        presenter.verifyOtp("", phoneNumber, vacancode, "ACTIVECODE");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 重置输入并刷新重新发送按钮状态
     *
     * @param errorCode    错误代码
     * @param errorMessage 错误/提示信息
     * @param enableResend 是否允许重新发送
     */
    private void resetAndShowResend(String errorCode, String errorMessage, boolean enableResend) {
        // The dialog comes first; only after the user confirms is the input cleared and, when
        // enableResend is true (only from onSendSucceeded), the resend link shown and clickable.
        showMessageDialogWithCallback(this, errorMessage, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                etwdOtpCode.getEditText().setText("");
                showSoftKeyboard(etwdOtpCode.getEditText());
                if (enableResend) {
                    tvSendMsg.setClickable(true);
                    tvSendMsg.setEnabled(true);
                    tvSendMsg.setVisibility(View.VISIBLE);
                    tvSendMsg.setText(resendText);
                    tvSendMsg.setTextColor(ContextCompat.getColor(StartCodeOTPActivity.this, R.color.color_blue_one));
                }
            }
        });
    }
    // ==================== 以下为复写方法 ====================
    @Override
    public void onSendFailed(String errorCode, String errorMessage) {
        // Re-enables the delete icon that the verify path disabled before calling the presenter.
        etwdOtpCode.getmDelImageView().setEnabled(true);
        resetAndShowResend(errorCode, errorMessage, false);
    }

    @Override
    public void onVerifySuccess(ContentEntity contentEntity) {
        // Starts the countdown keyed by the phone number, which locks the resend link, then clears
        // the field for a new code.
        startCountdown(phoneNumber);
        resetInput();
    }

    @Override
    public void onVerifyFailed(ContentEntity contentEntity) {
        // A failure also starts the countdown. The fixed message dialog then clears the input only
        // after the user confirms.
        startCountdown(phoneNumber);
        showMessageDialogWithCallback(this, getString(R.string.RG12_5), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                resetInput();
            }
        });
    }

    @Override
    public void onRequestFailed(String errorCode, String errorMessage) {
        resetAndShowResend(errorCode, errorMessage, false);
    }

    @Override
    public OtpPresenter getPresenter() {
        // Each call builds a new PaymentPresenter.
        return new PaymentPresenter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The check on a repeat count of 0 handles a held back key only once. Returning true stops
        // the default close, so handleBackPress decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initPage(Bundle bundle) {
        // Extras are read before initView because initView formats phoneNumber. sendOtp runs last,
        // after the views and listeners are ready for its callbacks.
        setSoftInputModeResize();
        handler6 = new Handler();
        resendText = getString(R.string.RG12_4);
        if (getIntent().getExtras() != null) {
            phoneNumber = getIntent().getExtras().getString("DATA_PHONE_NUMBER");
        }
        initView();
        bindListeners();
        presenter.sendOtp("", phoneNumber, "ACTIVECODE");
    }

    /**
     * Disables the resend link and runs the shared timer for userName over the configured OTP
     * interval. The listener may fire after the screen starts closing or its views are unbound, so
     * each callback checks isFinishing and the null field.
     */
    public void startCountdown(String userName) {
        tvSendMsg.setClickable(false);
        tvSendMsg.setEnabled(false);
        isCountingDown = true;
        AdvancedCountdownTimer.getInstance().countDownEvent(
                userName,
                AppConfigManager.getInstance().getConfig().getOtpIntervalTime(),
                new AdvancedCountdownTimer.OnCountDownListener() {
                    @Override
                    public void onFinish() {
                        isCountingDown = false;
                        if (!isFinishing() && tvSendMsg != null) {
                            tvSendMsg.setClickable(true);
                            tvSendMsg.setEnabled(true);
                            tvSendMsg.setText(resendText);
                            tvSendMsg.setTextColor(ContextCompat.getColor(StartCodeOTPActivity.this, R.color.color_blue_one));
                        }
                    }

                    @Override
                    public void onTick(int seconds) {
                        if (!isFinishing() && tvSendMsg != null) {
                            // The "xx" placeholder in the label is replaced with the remaining
                            // seconds; for example, 45 gives the label with "45" in its place.
                            String ss = getString(R.string.RG12_3).replace("xx", seconds + "");
                            tvSendMsg.setText(ss);
                            tvSendMsg.setTextColor(ContextCompat.getColor(StartCodeOTPActivity.this, R.color.home_title_gray_color));
                            tvSendMsg.setVisibility(View.VISIBLE);
                            tvSendMsg.setClickable(false);
                            tvSendMsg.setEnabled(false);
                        }
                    }
                }
        );
    }

    @Override
    public void onCodeConfirmed(ContentEntity contentEntity) {
        // The flag is cleared first so no countdown state outlives the confirmed code. The icon
        // disabled during navigation is re-enabled 200 ms later.
        isCountingDown = false;
        navigateToLoginUserName();
        handler6.postDelayed(new Runnable() {
            @Override
            public void run() {
                etwdOtpCode.getmDelImageView().setEnabled(true);
            }
        }, 200);
    }

    @Override
    public void onSendSucceeded(String errorCode, String errorMessage) {
        // This is the only caller that passes true, so only a successful send shows the resend
        // link once its message is confirmed.
        resetAndShowResend(errorCode, errorMessage, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_start_code_otp;
    }
}
