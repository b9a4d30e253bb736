/*
 * Drives the login one-time-password screen. initPage reads the phone number, wallet ID, merchant
 * type, biometric and first-login flags and notification data from the intent, stores the wallet
 * ID in the session, binds listeners and asks the presenter to send an OTP. An eight-character
 * code is sent for verification. When verification succeeds, submitLogin forwards to the user-name
 * screen, to the transfer-limit screen, to a biometric check followed by login, or straight to
 * login. Presenter callbacks do the rest: resend countdowns, error dialogs that clear the input,
 * and on success saving the session and opening the main screen with any pending notification
 * extras.
 */
package cn.midelor.bocbill.model.login.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;
import cn.midelor.bocbill.support.fio.FIOFragment;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AdvancedCountdownTimer;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.CacheManagerInstance;
import cn.midelor.bocbill.support.utils.LogUtils;
import cn.midelor.bocbill.support.widget.EditTextWithDel;

import java.util.HashMap;

import config.AppConfigManager;
import session.UserSessionManager;

import contract.OtpPresenter2;
import contract.OtpView2;

import app.presenter2.TransferPresenter;
import authcallback.AuthCallback;

public class LoginOTPActivity extends BaseCompatActivity<OtpPresenter2> implements OtpView2 {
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


    private String phoneNumber;
    private String walletId;
    private String merchantType;
    /**
     * From TYPE_IS_LOGIN_VERIFY_FIO, defaulting to false; when true on a non-first login,
     * submitLogin runs the biometric check and logs in with phoneNumber rather than the user name.
     */
    private boolean isLoginVerifyFio;
    private String userName;
    /**
     * Compared with the literal "true"; any other value, including null, counts as not a first
     * login.
     */
    private String isFirstLogin;
    private String resendText;
    private String loginPwd;
    /**
     * Created in initPage; used only to re-enable the delete icon 200 ms after a verified OTP.
     */
    private Handler handler5;
    /**
     * This and the userId, storeId and refund fields come from the intent and reach the main
     * screen only when userId equals the logged-in user ID; see onLoginSucceed.
     */
    private boolean collectionLimitNotification = false;
    private String userId;
    private String storeId;
    private boolean refundApproveNotification;
    private boolean refundSuccessNotification;
    private String refundApproveNum;
    private String refundApproveCount;

    /**
     * The resend link stays invisible until the first countdown tick shows it, and the phone
     * number is shown after passing through the two AndroidUtils formatters.
     */
    private void initView() {
        setTitleTextColor(ContextCompat.getColor(this, R.color.app_white));
        setToolbarNavigationIcon(R.mipmap.icon_nav_back_white);
        tvSendMsg.setVisibility(View.INVISIBLE);
        tvSmsCode.setText(AndroidUtils.addStrToPhone(AndroidUtils.fpsPhoneFormat(phoneNumber)));
        etwdOtpCode.hideErrorView();
        etwdOtpCode.setEditTextGravity(Gravity.CENTER);
        setTitleRes(R.string.RG02_3);
        tvSmsCode.setVisibility(View.VISIBLE);
        idSubTitle.setText(R.string.RG12_2);
    }

    /**
     * Used after a resend succeeds and after the expiry dialog is confirmed, so the user can type
     * a fresh code at once.
     */
    private void clearOtpInput() {
        etwdOtpCode.getEditText().setText("");
        showSoftKeyboard(etwdOtpCode.getEditText());
    }


    /**
     * The delete icon is disabled at the start and re-enabled at the end, but the re-enable does
     * not wait for the biometric callback or the login result. Merchant type ONLYUSERNAME forwards
     * every collected value to LoginUserNameActivity and finishes; every other type takes the else
     * branch.
     */
    private void submitLogin() {
        etwdOtpCode.getmDelImageView().setEnabled(false);
        if ("ONLYUSERNAME".equals(merchantType)) {
            HashMap<String, Object> maps = new HashMap<>();
            maps.put("WALLET_ID", this.walletId);
            maps.put("DATA_PHONE_NUMBER", phoneNumber);
            maps.put("DATA_USER_LOGIN_PWD", loginPwd);
            maps.put("DATA_MERCHANT_TYPE", merchantType);
            maps.put("DATA_USER_NAME", userName);
            ActivitySkipUtil.startAnotherActivity(LoginOTPActivity.this, LoginUserNameActivity.class, maps, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            finish();
        } else {
            // 优先使用用户名登陆
            String loginPsw = TextUtils.isEmpty(userName) ? phoneNumber : userName;
            //首次登录获取交易限额
            String flag = "true";
            if (flag.equals(isFirstLogin)) {
                goToSetTransferLimit(loginPsw);
            } else {
                if (isLoginVerifyFio) {
                    // the biometric (FIO) authentication of the bound device, then login/fioLogin
                    FIOFragment fio = new FIOFragment();
                    // commitNow attaches the fragment synchronously, so startFioLogin is called on
                    // a fragment already added to the manager.
                    getSupportFragmentManager().beginTransaction().add(fio, FIOFragment.TAG).commitNow();
                    fio.startFioLogin(phoneNumber, new AuthCallback() {
                        // Cancelling the biometric prompt leaves the user on this screen with no
                        // message and no login.
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onAuthPassed() {
                            // After biometric success the login always uses phoneNumber, even when
                            // a user name exists, and passes true as the biometric flag.
                            presenter.login(phoneNumber, walletId, isLoginVerifyFio, "LOGIN", false);
                        }

                        @Override
                        public void onAuthError(String code, String message) {
                            showError(message);
                        }
                    });
                } else {
                    // Without biometrics, the login uses the user-name-first value and a false
                    // biometric flag.
                    presenter.login(loginPsw, walletId, false, "LOGIN", false);
                }
            }
        }
        etwdOtpCode.getmDelImageView().setEnabled(true);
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
                String content = etwdOtpCode.getEditText().getText().toString().trim();
                // Verification fires only when the trimmed text is exactly eight characters; any
                // other length does nothing.
                if (content.length() == 8) {
                    etwdOtpCode.getmDelImageView().setEnabled(false);
                    String etContent = etwdOtpCode.getEditText().getText().toString().trim();
                    if (etContent.length() == 8) {
                        etwdOtpCode.getmDelImageView().setEnabled(false);
                        AndroidUtils.hideKeyboard(etwdOtpCode.getEditText());
                        presenter.verifyOtp(walletId, phoneNumber, etContent,"LOGIN");
                    }
                    // The null check skips the re-enable if the bound views were cleared before
                    // the 500 ms delay ran.
                    etwdOtpCode.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (etwdOtpCode == null) {
                                return;
                            }
                            etwdOtpCode.getmDelImageView().setEnabled(true);
                        }
                    }, 500L);
                }
            }
        });
        tvSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick filters rapid repeat taps, so one burst of clicks requests
                // only one resend.
                if (!ButtonUtils.isFastDoubleClick()) {
                    presenter.resendOtp(walletId, phoneNumber, "LOGIN");
                }
            }
        });
        etwdOtpCode.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Both go and done are consumed by returning true; go does nothing, while done
                // verifies only when the code has exactly eight characters.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String etContent = etwdOtpCode.getEditText().getText().toString().trim();
                    if (etContent.length() == 8) {
                        etwdOtpCode.getmDelImageView().setEnabled(false);
                        hideKeyboard();
                        AndroidUtils.hideEditFocus(etwdOtpCode.getEditText());
                        presenter.verifyOtp(walletId, phoneNumber, etContent,"LOGIN");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Saves the session, finishes open activities and records the session's user ID as the current
     * one. Notification extras are added only when the intent's userId equals that ID.
     * Collection-limit data wins over refund data, so if both flags are set only the
     * collection-limit extras are passed. Without a match the map stays empty and the main screen
     * opens without extras.
     */
    private void onLoginSucceed(NormalLoginSucEntity response) {
        AndroidUtils.hideKeyboard(etwdOtpCode.getEditText());
        UserSessionManager.getInstance().saveLoginInfo(response);
        CacheManagerInstance.getInstance().saveLoginStatus();
        HashMap<String, Object> maps = new HashMap<>();
        ProjectApp.finishAllActivities();
        CacheManagerInstance.getInstance().setCurUserId(UserSessionManager.getInstance().getUserId());
        if (TextUtils.equals(userId, CacheManagerInstance.getInstance().getCurUserId())) {
            if (collectionLimitNotification) {
                maps.put("COLLECTION_LIMIT_NOTIFICATION_LINK", collectionLimitNotification);
                maps.put("COLLECTION_LIMIT_NOTIFICATION_USER_ID", userId);
                maps.put("COLLECTION_LIMIT_NOTIFICATION_STORE_ID", storeId);
            } else if (refundApproveNotification || refundSuccessNotification) {
                maps.put("REFUND_APPROVE_NOTIFICATION_LINK", refundApproveNotification);
                maps.put("REFUND_SUCCESS_NOTIFICATION_LINK", refundSuccessNotification);
                maps.put("REFUND_APPROVE_NOTIFICATION_COUNT", refundApproveCount);
                maps.put("REFUND_APPROVE_NOTIFICATION_NUM", refundApproveNum);
                maps.put("COLLECTION_LIMIT_NOTIFICATION_USER_ID", userId);
            }
        }

        ActivitySkipUtil.startAnotherActivity(LoginOTPActivity.this, MainActivity.class, maps, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_login_otp;
    }

    @Override
    public OtpPresenter2 getPresenter() {
        return new TransferPresenter();
    }

    @Override
    protected void initPage(Bundle state) {
        setSoftInputModeResize();
        handler5 = new Handler();
        resendText = getString(R.string.RG12_4);
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("DATA_PHONE_NUMBER");
            walletId = getIntent().getStringExtra("WALLET_ID");
            merchantType = getIntent().getStringExtra("DATA_MERCHANT_TYPE");
            isLoginVerifyFio = getIntent().getBooleanExtra("TYPE_IS_LOGIN_VERIFY_FIO", false);
            userName = getIntent().getStringExtra("DATA_USER_NAME");
            isFirstLogin = getIntent().getStringExtra("DATA_IS_FIRST_LOGIN");
            collectionLimitNotification = getIntent().getBooleanExtra("COLLECTION_LIMIT_NOTIFICATION_LINK", false);
            userId = getIntent().getStringExtra("COLLECTION_LIMIT_NOTIFICATION_USER_ID");
            storeId = getIntent().getStringExtra("COLLECTION_LIMIT_NOTIFICATION_STORE_ID");
            //退款通知链接
            refundApproveNotification = getIntent().getBooleanExtra("REFUND_APPROVE_NOTIFICATION_LINK", false);
            refundSuccessNotification = getIntent().getBooleanExtra("REFUND_SUCCESS_NOTIFICATION_LINK", false);
            refundApproveNum = getIntent().getStringExtra("REFUND_APPROVE_NOTIFICATION_NUM");
            refundApproveCount = getIntent().getStringExtra("REFUND_APPROVE_NOTIFICATION_COUNT");
        }
        // The wallet ID is stored in the session before any request, even when it is null because
        // the extra was missing.
        UserSessionManager.getInstance().setWalletId(walletId);
        initView();
        bindListeners();
        // The first OTP is requested as soon as the page is created; startCountdown is called only
        // from onResendOtpSuccess and onOtpExpired.
        presenter.sendOtp(walletId, phoneNumber, "LOGIN");
    }

    @Override
    public void onLoginError(String errorCode, String errorMsg) {
        // The stored current user ID is cleared for every error code before deciding how to show
        // the error.
        CacheManagerInstance.getInstance().setCurUserId("");

        if (TextUtils.equals(errorCode, ErrorCode.LOGIN_NEW_DEVICE.code)) {
            AndroidUtils.showTipDialog(this, "  ", errorMsg, getString(R.string.RG07_3), getString(R.string.RG07_2),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtils.d("TAG", "确认");
                            // Confirm retries with phoneNumber, the current biometric flag and a
                            // final true; cancel closes this screen.
                            presenter.login(phoneNumber, walletId, isLoginVerifyFio, "LOGIN",true);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtils.d("TAG", "取消");
                            finish();
                        }
                    });
        } else {
            showError(errorMsg);
        }
    }

    @Override
    public void onOtpSendFailed(String errorCode, String errorMsg) {
        // Only this plain send-failure path re-enables the delete icon; the resend variant instead
        // makes the resend link tappable once its dialog is confirmed.
        etwdOtpCode.getmDelImageView().setEnabled(true);

        showOtpDialog(errorCode, errorMsg, false);

    }

    @Override
    public void onOtpSendFailedWithResend(String errorCode, String errorMsg) {
        showOtpDialog(errorCode, errorMsg, true);
    }

    @Override
    public void onOtpVerified(ContentEntity otpEntity) {
        // submitLogin runs synchronously here, and the delete icon is then enabled again 200 ms
        // later through handler5.
        submitLogin();
        handler5.postDelayed(new Runnable() {
            @Override
            public void run() {
                etwdOtpCode.getmDelImageView().setEnabled(true);
            }
        }, 200L);
    }

    @Override
    public void onOtpVerifyFailed(String errorCode, String errorMsg) {
        showOtpDialog(errorCode, errorMsg, false);
    }

    @Override
    public void onLoginSuccess(NormalLoginSucEntity entity) {
        onLoginSucceed(entity);
    }

    @Override
    public void onResendOtpSuccess(ContentEntity otpEntity) {
        // 进行读秒倒计时
        startCountdown(phoneNumber);
        clearOtpInput();
    }

    @Override
    public void onOtpExpired(ContentEntity otpEntity) {
        startCountdown(phoneNumber);
        showMessageDialogWithCallback(this, getString(R.string.RG12_5), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                // 清空输入框并自动弹出键盘
                clearOtpInput();
            }
        });
    }

    /**
     * 读秒倒计时工具
     *
     * @param mobilePhone
     */
    public void startCountdown(String mobilePhone) {
        // Locks the resend link and starts a countdown keyed by mobilePhone, lasting the OTP
        // interval from the app config. Each tick fills the "xx" in RG12_3 with the seconds left;
        // for example, 45 shows that text with 45, in gray and locked. On finish the link shows
        // resendText in blue and becomes tappable. Both callbacks stop if the activity is
        // finishing or tvSendMsg is null.
        tvSendMsg.setClickable(false);
        tvSendMsg.setEnabled(false);
        AdvancedCountdownTimer.getInstance().countDownEvent(mobilePhone, AppConfigManager.getInstance().getConfig().getOtpIntervalTime(), new AdvancedCountdownTimer.OnCountDownListener() {
            @Override
            public void onFinish() {
                if (isFinishing()) {
                    return;
                }
                if (tvSendMsg != null) {
                    tvSendMsg.setClickable(true);
                    tvSendMsg.setEnabled(true);
                    tvSendMsg.setText(resendText);
                    tvSendMsg.setTextColor(ContextCompat.getColor(LoginOTPActivity.this, R.color.color_blue_one));
                }
            }

            @Override
            public void onTick(int currentSeconds) {
                if (isFinishing()) {
                    return;
                }
                if (tvSendMsg != null) {
                    String ss = getString(R.string.RG12_3).replace("xx", currentSeconds + "");
                    tvSendMsg.setText(ss);
                    tvSendMsg.setTextColor(ContextCompat.getColor(LoginOTPActivity.this, R.color.home_title_gray_color));
                    tvSendMsg.setVisibility(View.VISIBLE);
                    tvSendMsg.setClickable(false);
                    tvSendMsg.setEnabled(false);

                }
            }
        });
    }

    //显示一次性验证错误弹窗
    private void showOtpDialog(String errorCode, String errorMsg, boolean isShowReSendOtpBtn) {
        // Confirming the error dialog clears the input and reopens the keyboard. When
        // isShowReSendOtpBtn is true, it also makes the resend link visible, tappable and blue
        // with resendText, without waiting for a countdown.
        showMessageDialogWithCallback(this, errorMsg, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                //清空输入框内容
                etwdOtpCode.getEditText().setText("");
                showSoftKeyboard(etwdOtpCode.getEditText());
                if (isShowReSendOtpBtn) {
                    tvSendMsg.setClickable(true);
                    tvSendMsg.setEnabled(true);
                    tvSendMsg.setVisibility(View.VISIBLE);
                    tvSendMsg.setText(resendText);
                    tvSendMsg.setTextColor(ContextCompat.getColor(LoginOTPActivity.this, R.color.color_blue_one));
                }
            }
        });
    }

    /**
     * The user-name-first value from submitLogin is sent under DATA_PHONE_NUMBER, together with
     * TYPE_ACTION_OTP set to true, and then this screen finishes.
     */
    private void goToSetTransferLimit(String userName) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("TYPE_ACTION_OTP", true);
        maps.put("WALLET_ID", walletId);
        maps.put("DATA_PHONE_NUMBER", userName);
        maps.put("DATA_USER_LOGIN_PWD", loginPwd);
        ActivitySkipUtil.startAnotherActivity(LoginOTPActivity.this, LoginAmountLimitActivity.class, maps, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        finish();
    }
}
