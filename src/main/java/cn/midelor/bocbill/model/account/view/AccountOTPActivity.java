/*
 * Runs the phone one-time-code screen: initPage reads the phone number extra, shows it formatted,
 * wires the input and resend listeners, and asks the presenter to send a code. The presenter
 * reports back through the LoginPresenterContract callbacks. These start the resend countdown,
 * clear the input or show error dialogs. Once exactly eight characters are entered, or Done is
 * pressed with eight, the code goes to the presenter's verifyOtp. The isCountingDown flag is
 * shared between the countdown and back handling: while it is set, leaving asks for confirmation.
 * onResetSuccess starts an auth flow whose success sends a follow-up request, posts an EventBus
 * event and closes the screen.
 */
package cn.midelor.bocbill.model.account.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import auth.AuthManager;
import authcallback.AuthCallback;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.support.dialog.CommonConfirmDialog;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AdvancedCountdownTimer;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.ResourceUtils;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import config.AppConfigManager;
import app.contract.LoginContract;
import app.contract.LoginPresenterContract;
import presenter.OtpPresenterImpl;
import network.request.SmartLimitRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机验证(模块)
 */
public class AccountOTPActivity extends BaseCompatActivity<LoginContract> implements LoginPresenterContract {
    /**
     * These view fields are filled by AccountOTPActivity_ViewBinding and set to null by its
     * unbind. That is why the delayed and countdown callbacks below check them for null.
     */
    @BindView(R.id.etwd_otp_code)
    EditTextWithDel etwdOtpCode;
    @BindView(R.id.id_sub_title)
    TextView idSubTitle;
    @BindView(R.id.id_send_msg)
    TextView tvSendMsg;
    @BindView(R.id.tv_smsCode)
    TextView tvSmsCode;
    @BindView(R.id.tv_one_time_title)
    TextView mOneTimeTitle;
    /**
     * Created in initPage; its only use is the 200 ms delayed re-enable of the delete icon in
     * onResetSuccess.
     */
    private Handler handler3;
    private String phoneNumber;
    /**
     * Set to an empty string in initPage, and no shown code assigns it again. The verify and
     * resend calls pass it as it stands.
     */
    private String requestId;
    /**
     * Set by startCountdown, and cleared by the timer's onFinish and by onResetSuccess. handleBack
     * reads it to decide whether leaving needs confirmation.
     */
    private boolean isCountingDown = false;
    /**
     * The resend label restored when the countdown ends, and after an auth cancel or an error
     * dialog with reset.
     */
    private String defaultSendText;

    /**
     * Must run after phoneNumber is read in initPage, because the number is formatted into
     * tvSmsCode here. The resend link starts invisible and becomes visible only on a countdown
     * tick or a reset path.
     */
    private void initView() {
        setTitleTextColor(ContextCompat.getColor(this, R.color.app_white));
        setToolbarNavigationIcon(R.mipmap.icon_nav_back_white);
        tvSendMsg.setVisibility(View.INVISIBLE);
        tvSmsCode.setText(AndroidUtils.addStrToPhone(AndroidUtils.fpsPhoneFormat(phoneNumber)));
        tvSmsCode.setVisibility(View.VISIBLE);
        etwdOtpCode.hideErrorView();
        etwdOtpCode.setEditTextGravity(Gravity.CENTER);
        setTitleRes(R.string.SM1_1_3);
        idSubTitle.setText(R.string.RG12_2);
    }

    /**
     * Leaves an empty field with the keyboard open, ready for the next code.
     */
    private void resetInput() {
        etwdOtpCode.getEditText().setText("");
        showSoftKeyboard(etwdOtpCode.getEditText());
    }

    /**
     * The back key and the toolbar home button both come here. While the resend timer runs, the
     * user must confirm in a dialog, and only its positive button finishes the activity; otherwise
     * the screen closes at once.
     */
    private void handleBack() {
        if (isCountingDown) {
            CommonConfirmDialog dialog = new CommonConfirmDialog(this);
            dialog.setTitleMsg(R.string.RG31_4);
            dialog.setHintMsg(R.string.RG12_6);
            dialog.setOnPositiveClickListener(new CommonConfirmDialog.OnConfirmClickListener() {
                @Override
                public void onClick(CommonConfirmDialog dialog) {
                    dialog.dismiss();
                    AccountOTPActivity.this.finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * Verification can start two ways: automatically when the text reaches eight characters, or
     * from the keyboard's Done action.
     */
    private void setupListeners() {
        etwdOtpCode.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact trimmed length of 8 triggers anything. Typing the eighth digit of
                // "12345678" submits it; a length of 7 or 9 does nothing. The delete icon is
                // disabled so a tap cannot clear the field during submission.
                if (AccountOTPActivity.this.etwdOtpCode.getEditText().getText().toString().trim().length() == 8) {
                    AccountOTPActivity.this.etwdOtpCode.getmDelImageView().setEnabled(false);
                    String code = AccountOTPActivity.this.etwdOtpCode.getEditText().getText().toString().trim();
                    if (code.length() == 8) {
                        AccountOTPActivity.this.etwdOtpCode.getmDelImageView().setEnabled(false);
                        AccountOTPActivity.this.hideKeyboard();
                        AndroidUtils.hideEditFocus(AccountOTPActivity.this.etwdOtpCode.getEditText());
                        ((LoginContract) AccountOTPActivity.this.presenter).verifyOtp(AccountOTPActivity.this.requestId, AccountOTPActivity.this.phoneNumber, code, "R");
                    }
                    // Re-enables the delete icon after 500 ms. The null check covers bindings
                    // cleared by unbind before the delay ends.
                    AccountOTPActivity.this.etwdOtpCode.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (AccountOTPActivity.this.etwdOtpCode == null) {
                                return;
                            }
                            AccountOTPActivity.this.etwdOtpCode.getmDelImageView().setEnabled(true);
                        }
                    }, 500L);
                }
            }
        });
        tvSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounces the resend link so quick repeat taps send only one resend request.
                if (!ButtonUtils.isFastDoubleClick()) {
                    ((LoginContract) AccountOTPActivity.this.presenter).resendOtp(AccountOTPActivity.this.requestId, AccountOTPActivity.this.phoneNumber, "R");
                }
            }
        });
        etwdOtpCode.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 6 is EditorInfo.IME_ACTION_DONE and 2 is IME_ACTION_GO. Go is reported as
                // handled without doing anything, and other actions return false so default
                // handling continues. Done is always consumed, but it submits only when the code
                // is exactly eight characters.
                if (actionId != 6) {
                    return actionId == 2;
                }
                String code = AccountOTPActivity.this.etwdOtpCode.getEditText().getText().toString().trim();
                if (code.length() == 8) {
                    AccountOTPActivity.this.etwdOtpCode.getmDelImageView().setEnabled(false);
                    AccountOTPActivity.this.hideKeyboard();
                    AndroidUtils.hideEditFocus(AccountOTPActivity.this.etwdOtpCode.getEditText());
                    ((LoginContract) AccountOTPActivity.this.presenter).verifyOtp(AccountOTPActivity.this.requestId, AccountOTPActivity.this.phoneNumber, code, "R");
                }
                return true;
            }
        });
    }

    /**
     * Runs the AuthManager flow. Success continues into submitOtpRequest. Cancel clears the input
     * and restores the resend link with its default label and color, and an error shows the
     * message in a dialog.
     */
    private void requestOtp() {
        AuthManager.from(this).create().setCallback(new AuthCallback() {
            @Override
            public void onSuccess() {
                AccountOTPActivity.this.submitOtpRequest();
            }

            @Override
            public void onCancel() {
                AccountOTPActivity.this.etwdOtpCode.getEditText().setText("");
                AccountOTPActivity accountOTPActivity = AccountOTPActivity.this;
                accountOTPActivity.showSoftKeyboard(accountOTPActivity.etwdOtpCode.getEditText());
                AccountOTPActivity.this.tvSendMsg.setClickable(true);
                AccountOTPActivity.this.tvSendMsg.setEnabled(true);
                AccountOTPActivity.this.tvSendMsg.setVisibility(View.VISIBLE);
                AccountOTPActivity.this.tvSendMsg.setText(AccountOTPActivity.this.defaultSendText);
                AccountOTPActivity accountOTPActivity2 = AccountOTPActivity.this;
                accountOTPActivity2.tvSendMsg.setTextColor(ContextCompat.getColor(accountOTPActivity2, R.color.color_blue_one));
            }

            @Override
            public void onError(String code, String message) {
                AccountOTPActivity accountOTPActivity = AccountOTPActivity.this;
                accountOTPActivity.showMessageDialog(accountOTPActivity, message);
            }
        }).execute();
    }

    /**
     * Launches this screen with the phone number under "DATA_PHONE_NUMBER", the key initPage reads
     * back.
     */
    public static void start(Activity activity, String phoneNumber) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("DATA_PHONE_NUMBER", phoneNumber);
        ActivitySkipUtil.startAnotherActivity(activity, AccountOTPActivity.class, extras, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
    }

    /**
     * After the user confirms the dialog, the field is cleared and the keyboard reopened. With
     * resetSendButton true, the resend link is also made visible, clickable and restored to its
     * default label. Only onErrorAndReset passes true.
     */
    private void showErrorDialog2(String errorCode, String message, boolean resetSendButton) {
        showMessageDialogWithCallback(this, message, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                AccountOTPActivity.this.etwdOtpCode.getEditText().setText("");
                AccountOTPActivity accountOTPActivity = AccountOTPActivity.this;
                accountOTPActivity.showSoftKeyboard(accountOTPActivity.etwdOtpCode.getEditText());
                if (resetSendButton) {
                    AccountOTPActivity.this.tvSendMsg.setClickable(true);
                    AccountOTPActivity.this.tvSendMsg.setEnabled(true);
                    AccountOTPActivity.this.tvSendMsg.setVisibility(View.VISIBLE);
                    AccountOTPActivity.this.tvSendMsg.setText(AccountOTPActivity.this.defaultSendText);
                    AccountOTPActivity accountOTPActivity2 = AccountOTPActivity.this;
                    accountOTPActivity2.tvSendMsg.setTextColor(ContextCompat.getColor(accountOTPActivity2, R.color.color_blue_one));
                }
            }
        });
    }

    /**
     * The delete icon is disabled around the auth call; onResetSuccess re-enables it again 200 ms
     * later through handler3.
     */
    private void retryOtp() {
        etwdOtpCode.getmDelImageView().setEnabled(false);
        requestOtp();
        etwdOtpCode.getmDelImageView().setEnabled(true);
    }

    /**
     * The progress indicator is shown first and hidden on both failure and success. On success an
     * EventEntity with id 126 is posted on the default EventBus before the screen finishes.
     */
    private void submitOtpRequest() {
        showProgress(true);
        SmartLimitRequest request = new SmartLimitRequest("R", new RequestCallback<Object>() {
            @Override
            public void onFailure(String code, String message) {
                AccountOTPActivity.this.showError(message);
                AccountOTPActivity.this.showProgress(false);
            }

            @Override
            public void onSuccess(Object data) {
                // execute success
                AccountOTPActivity.this.showProgress(false);
                EventEntity event = new EventEntity(126, "");
                EventBus.getDefault().post(event);
                AccountOTPActivity.this.finish();
            }
        });
        request.execute();
    }

    /**
     * Re-enables the delete icon that a verification attempt disabled. The error dialog leaves the
     * resend link as it is.
     */
    @Override
    public void onRequestFailed(String errorCode, String message) {
        etwdOtpCode.getmDelImageView().setEnabled(true);
        showErrorDialog2(errorCode, message, false);
    }

    /**
     * The first code was sent: the timer is keyed by phone number, and the input is cleared and
     * focused.
     */
    @Override
    public void onOtpSent(ContentEntity result) {
        startCountdown(phoneNumber);
        resetInput();
    }

    /**
     * Restarts the countdown right away, but clears the input only after the user confirms the
     * notice dialog.
     */
    @Override
    public void onResendSuccess(ContentEntity result) {
        startCountdown(phoneNumber);
        showMessageDialogWithCallback(this, ResourceUtils.getString(R.string.RG12_5), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                AccountOTPActivity.this.resetInput();
            }
        });
    }

    @Override
    public void onServerError(String errorCode, String message) {
        showErrorDialog2(errorCode, message, false);
    }

    /**
     * Returns a new OtpPresenterImpl instance on every call.
     */
    @Override
    public LoginContract getPresenter() {
        return new OtpPresenterImpl();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Only the first press (repeat count 0) goes through
        // handleBack; repeats from a held key and all other keys get default handling.
        if (keyCode != 4 || event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        }
        handleBack();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up button, which is routed through the same back
        // logic as the back key.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        handleBack();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_account_otp;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // phoneNumber must be read before initView formats it, and handler3 must exist before any
        // onResetSuccess callback uses it.
        setSoftInputModeResize();
        handler3 = new Handler();
        defaultSendText = getString(R.string.RG12_4);
        phoneNumber = getIntent().getStringExtra("DATA_PHONE_NUMBER");
        requestId = "";
        initView();
        setupListeners();
        // Requests the first code as soon as the page is built, without waiting for user input.
        presenter.sendOtp("", "", "R");
    }

    /**
     * Clearing isCountingDown first means a back press during the auth flow leaves without a
     * confirmation dialog.
     */
    @Override
    public void onResetSuccess(ContentEntity result) {
        isCountingDown = false;
        retryOtp();
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountOTPActivity.this.etwdOtpCode.getmDelImageView().setEnabled(true);
            }
        }, 200L);
    }

    /**
     * The resend link is disabled and the flag set before the timer starts. The timer is keyed by
     * countTag, and its length comes from the app config's OTP interval.
     */
    public void startCountdown(String countTag) {
        tvSendMsg.setClickable(false);
        tvSendMsg.setEnabled(false);
        isCountingDown = true;

        AdvancedCountdownTimer.getInstance().countDownEvent(countTag, AppConfigManager.getInstance().getConfig().getOtpIntervalTime(), new AdvancedCountdownTimer.OnCountDownListener() {
            @Override
            public void onFinish() {
                AccountOTPActivity.this.isCountingDown = false;
                if (AccountOTPActivity.this.tvSendMsg == null) {
                    return;
                }
                AccountOTPActivity.this.tvSendMsg.setClickable(true);
                AccountOTPActivity.this.tvSendMsg.setEnabled(true);
                AccountOTPActivity.this.tvSendMsg.setText(AccountOTPActivity.this.defaultSendText);
                AccountOTPActivity accountOTPActivity = AccountOTPActivity.this;
                accountOTPActivity.tvSendMsg.setTextColor(ContextCompat.getColor(accountOTPActivity, R.color.color_blue_one));
            }

            @Override
            public void onTick(int secondsLeft) {
                if (AccountOTPActivity.this.tvSendMsg == null) {
                    return;
                }
                // Puts the seconds left in place of the "xx" placeholder, so with 45 seconds left,
                // "xx" becomes "45". Each tick re-disables the link, so a reset made during the
                // countdown cannot leave it clickable.
                String formatText = AccountOTPActivity.this.getString(R.string.RG12_3).replace("xx", secondsLeft + "");
                AccountOTPActivity.this.tvSendMsg.setText(formatText);
                AccountOTPActivity accountOTPActivity = AccountOTPActivity.this;
                accountOTPActivity.tvSendMsg.setTextColor(ContextCompat.getColor(accountOTPActivity, R.color.home_title_gray_color));
                AccountOTPActivity.this.tvSendMsg.setVisibility(View.VISIBLE);
                AccountOTPActivity.this.tvSendMsg.setClickable(false);
                AccountOTPActivity.this.tvSendMsg.setEnabled(false);
            }
        });
    }

    @Override
    public void onErrorAndReset(String errorCode, String message) {
        // Same error dialog as onServerError, but after the user confirms, the resend link is
        // re-enabled so a new code can be requested.
        showErrorDialog2(errorCode, message, true);
    }
}
