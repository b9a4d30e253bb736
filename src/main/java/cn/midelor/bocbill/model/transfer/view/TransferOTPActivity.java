/*
 * Runs the OTP step of a transfer. initPage reads the transfer request and pre-check data from the
 * launching intent, binds the views and listeners, then asks the presenter to send a code; the
 * presenter answers through the view callbacks below. An 8-character code is sent for
 * verification, and success opens an identity check whose success calls confirmTransfer. The
 * presenter's answer then either opens the success page with a filled-in request or handles the
 * error. A countdown keyed on the phone number locks the resend label, and while it runs
 * isCountingDown makes back navigation ask for confirmation.
 */
package cn.midelor.bocbill.model.transfer.view;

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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.support.dialog.CommonConfirmDialog;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.TransferCompleteEntity;
import cn.midelor.bocbill.support.entity.TransferConfirmReq;
import cn.midelor.bocbill.support.entity.TransferPreCheckEntity;
import cn.midelor.bocbill.support.utils.AdvancedCountdownTimer;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.ResourceUtils;
import cn.midelor.bocbill.support.widget.EditTextWithDel;

import auth.AuthManager;
import authcallback.AuthCallback;
import app.transfer.mvp.TransferConfirmPresenter;
import app.transfer.mvp.TransferConfirmView;
import config.AppConfigManager;
import session.UserSessionManager;
import app.ui.contact.TransferOtpPresenterImpl;

/**
 * Transfer OTP verification page
 */
public class TransferOTPActivity extends BaseCompatActivity<TransferConfirmPresenter> implements TransferConfirmView {

    /**
     * Resend label. It stays hidden until a countdown tick or an error dialog shows it, and it
     * ignores clicks while a countdown runs.
     */
    @BindView(R.id.id_send_msg)
    TextView tvSendMsg;
    /**
     * Shows the user's phone number after fpsPhoneFormat and then addStrToPhone.
     */
    @BindView(R.id.tv_smsCode)
    TextView tvSmsCode;
    @BindView(R.id.etwd_otp_code)
    EditTextWithDel etwdOtpCode;
    @BindView(R.id.id_sub_title)
    TextView idSubTitle;
    @BindView(R.id.tv_one_time_title)
    TextView mOneTimeTitle;

    /**
     * Set to an empty string in initPage and not changed in this class, then passed to resendOtp
     * and verifyOtp.
     */
    private String transferRef;
    /**
     * Created in initPage and used only to re-enable the delete icon 200 ms after verification
     * succeeds.
     */
    private Handler handler9;
    private String phoneNumber;
    /**
     * Comes from the intent, or "TRANSFER" when that extra is missing or empty; every presenter
     * call receives it.
     */
    private String actionType;
    private String resendText;
    /**
     * True from startCountdown until the countdown finishes or verification succeeds;
     * handleBackAction reads it to decide whether to ask before leaving.
     */
    private boolean isCountingDown = false;
    /**
     * Starts as the intent extra and is passed to confirmTransfer; showTransferComplete replaces
     * it, and navigateToSuccess fills it in before forwarding it.
     */
    private TransferConfirmReq transferConfirmReq;
    /**
     * Read only in navigateToSuccess, for the transfer type, currency and account number.
     */
    private TransferPreCheckEntity preCheckEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.act_account_otp;
    }

    // Presenter
    @Override
    public TransferConfirmPresenter getPresenter() {
        return new TransferOtpPresenterImpl();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setSoftInputModeResize();
        handler9 = new Handler();
        resendText = getString(R.string.RG12_4);

        Intent intent = getIntent();
        // The casts are unchecked; a missing extra leaves the field null.
        transferConfirmReq = (TransferConfirmReq) intent.getSerializableExtra("TransferConfirmReq");
        preCheckEntity = (TransferPreCheckEntity) intent.getSerializableExtra("TRANSFERPRECHECKENTITY");

        actionType = intent.getStringExtra("TRANSFER_ACTION_TYPE");
        if (TextUtils.isEmpty(actionType)) {
            actionType = "TRANSFER";
        }

        // With no user info, phoneNumber stays null; it is still formatted for display and used as
        // the countdown key.
        if (UserSessionManager.getInstance().getUserInfo() != null) {
            phoneNumber = UserSessionManager.getInstance().getUserInfo().getMobile();
        }
        transferRef = "";

        // initView runs after phoneNumber is read because it displays it. The OTP request comes
        // last so that its callbacks (startCountdown, clearOtpInput) act on views that are already
        // set up.
        initView();
        bindListeners();

        // The first send passes an empty reference and phone. Success arrives in onOtpSent, and
        // failure in onOtpRequestFailed.
        presenter.sendOtp("","", actionType);
    }

    /**
     * Initialize views
     */
    private void initView() {
        setTitleText(getString(R.string.SC05_1));
        setTitleTextColor(ContextCompat.getColor(this, R.color.app_white));
        setToolbarNavigationIcon(R.mipmap.icon_nav_back_white);

        // Kept invisible, not gone, so the layout does not shift when a tick or an error dialog
        // later reveals it.
        tvSendMsg.setVisibility(View.INVISIBLE);
        tvSmsCode.setText(AndroidUtils.addStrToPhone(AndroidUtils.fpsPhoneFormat(phoneNumber)));
        tvSmsCode.setVisibility(View.VISIBLE);

        etwdOtpCode.hideErrorView();
        etwdOtpCode.setEditTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        idSubTitle.setText(R.string.RG12_2);
    }

    /**
     * Bind event listener
     */
    private void bindListeners() {
        // OTP input listen
        etwdOtpCode.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the trimmed field text rather than s, so surrounding spaces do not count
                // toward the length.
                String inputText = etwdOtpCode.getEditText().getText().toString().trim();

                // When digits are 8 auto verify
                if (inputText.length() == 8) {
                    // The delete icon is locked while the request starts and unlocked 500 ms
                    // later, whatever the verification result.
                    etwdOtpCode.getmDelImageView().setEnabled(false);
                    handleVerifyOtp(actionType);

                    etwdOtpCode.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have been unbound (set to null) before the delayed task
                            // runs.
                            if (null == etwdOtpCode) return;
                            etwdOtpCode.getmDelImageView().setEnabled(true);
                        }
                    }, 500);
                }
            }
        });

        // Resend OTP
        tvSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped so that only one resend request goes out.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                // The result arrives in onResendSuccess or onResendFailed.
                presenter.resendOtp(transferRef,phoneNumber,actionType);
            }
        });

        // Keyboard input listen
        etwdOtpCode.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // GO is consumed without doing anything.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // DONE verifies only when the code has 8 characters; shorter input is still
                    // consumed, and nothing is sent.
                    String inputText = etwdOtpCode.getEditText().getText().toString().trim();
                    if (inputText.length() == 8) {
                        etwdOtpCode.getmDelImageView().setEnabled(false);
                        handleVerifyOtp(actionType);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Handle OTP verify
     */
    private void handleVerifyOtp(String otpAction) {
        // The keyboard is hidden and focus cleared before the code is read and sent.
        etwdOtpCode.getmDelImageView().setEnabled(false);
        hideKeyboard();
        AndroidUtils.hideEditFocus(etwdOtpCode.getEditText());

        String otpCode = etwdOtpCode.getEditText().getText().toString().trim();
        // The result comes back through onVerifySuccess or onVerifyFailed.
        presenter.verifyOtp(transferRef, phoneNumber, otpCode, otpAction);
    }

    @Override
    public void onVerifySuccess(ContentEntity entity) {
        // Clearing the flag here means a back press from now on closes the page without the
        // confirmation dialog.
        isCountingDown = false;
        handleForwardAction();
        handler9.postDelayed(new Runnable() {
            @Override
            public void run() {
                etwdOtpCode.getmDelImageView().setEnabled(true);
            }
        }, 200);
    }

    @Override
    public void onVerifyFailed(String errorCode, String errorMsg) {
        etwdOtpCode.getmDelImageView().setEnabled(true);
        // hasError is false, so confirming the dialog only clears the input and leaves the resend
        // label as it is.
        showOtpError(errorCode, errorMsg, false);
    }

    @Override
    public void onOtpSent(ContentEntity entity) {
        // After the first send, the countdown locks resend, and the field is cleared with the
        // keyboard shown.
        startCountdown(phoneNumber);
        clearOtpInput();
    }

    @Override
    public void onResendSuccess(ContentEntity entity) {
        startCountdown(phoneNumber);
        // The countdown starts before the dialog appears; the input is cleared only when the user
        // confirms.
        showMessageDialogWithCallback(this, ResourceUtils.getString(R.string.RG12_5), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                clearOtpInput();
            }
        });
    }

    @Override
    public void onOtpRequestFailed(String errorCode, String errorMsg) {
        // Passing true makes the resend label usable after the dialog, so the user can ask for a
        // new code when sending fails.
        showOtpError(errorCode, errorMsg, true);
    }

    @Override
    public void onResendFailed(String errorCode, String errorMsg) {
        showOtpError(errorCode, errorMsg, true);
    }

    /**
     * Clear input OTP
     */
    private void clearOtpInput() {
        etwdOtpCode.getEditText().setText("");
        showSoftKeyboard(etwdOtpCode.getEditText());
    }

    /**
     * Show error dialog; optionally re-enables the resend button on confirm
     */
    private void showOtpError(String errorCode, String errorMsg, boolean hasError) {
        // Confirming always clears the field and reopens the keyboard. Only send and resend
        // failures pass true, which also shows the resend text in blue and makes it clickable.
        showMessageDialogWithCallback(this, errorMsg, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                etwdOtpCode.getEditText().setText("");
                showSoftKeyboard(etwdOtpCode.getEditText());
                if (hasError) {
                    tvSendMsg.setClickable(true);
                    tvSendMsg.setEnabled(true);
                    tvSendMsg.setVisibility(View.VISIBLE);
                    tvSendMsg.setText(resendText);
                    tvSendMsg.setTextColor(ContextCompat.getColor(TransferOTPActivity.this, R.color.color_blue_one));
                }
            }
        });
    }

    /**
     * Show identity verification
     */
    private void showVerifyDialog() {
        // Cancel resets the input and the resend label the same way showOtpError does with true.
        // Failure shows an error dialog and clears the input, and success calls requestTransfer.
        AuthManager.with(this)
                .create()
                .setType(1)
                .setCallback(new AuthCallback() {
                    @Override
                    public void onCancel() {
                        etwdOtpCode.getEditText().setText("");
                        showSoftKeyboard(etwdOtpCode.getEditText());
                        tvSendMsg.setClickable(true);
                        tvSendMsg.setEnabled(true);
                        tvSendMsg.setVisibility(View.VISIBLE);
                        tvSendMsg.setText(resendText);
                        tvSendMsg.setTextColor(ContextCompat.getColor(TransferOTPActivity.this, R.color.color_blue_one));
                    }

                    @Override
                    public void onAuthFailed(String errorCode, String errorMsg) {
                        showErrorDialog(errorMsg, new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                etwdOtpCode.getEditText().setText("");
                                showSoftKeyboard(etwdOtpCode.getEditText());
                            }
                        });
                    }

                    @Override
                    public void onAuthSuccess() {
                        // This is the only path that reaches confirmTransfer.
                        requestTransfer();
                    }
                })
                .execute();
    }

    /**
     * Handle forward action
     */
    private void handleForwardAction() {
        etwdOtpCode.getmDelImageView().setEnabled(false);
        showVerifyDialog();
        etwdOtpCode.getmDelImageView().setEnabled(true);
    }

    /**
     * Request
     */
    private void requestTransfer() {
        // The presenter replies through showTransferComplete or showConfirmError.
        presenter.confirmTransfer(actionType,transferConfirmReq);
    }

    /**
     * countdown
     */
    public void startCountdown(String phoneNumber) {
        // The label is locked before the timer starts, so no resend can happen between the start
        // and the first tick.
        tvSendMsg.setClickable(false);
        tvSendMsg.setEnabled(false);
        isCountingDown = true;

        // The timer is keyed on the phone number, and its length comes from the configured OTP
        // interval.
        AdvancedCountdownTimer.getInstance().countDownEvent(
                phoneNumber,
                AppConfigManager.getInstance().getConfig().getOtpIntervalTime(),
                new AdvancedCountdownTimer.OnCountDownListener() {
                    @Override
                    public void onTick(int seconds) {
                        if (tvSendMsg == null) return;
                        // The countdown template has its "xx" replaced by the remaining seconds;
                        // with 45 left, "xx" becomes "45". The label is reset to grey and
                        // unclickable on every tick.
                        String countdownText = getString(R.string.RG12_3).replace("xx", "" + seconds);
                        tvSendMsg.setText(countdownText);
                        tvSendMsg.setTextColor(ContextCompat.getColor(TransferOTPActivity.this, R.color.home_title_gray_color));
                        tvSendMsg.setVisibility(View.VISIBLE);
                        tvSendMsg.setClickable(false);
                        tvSendMsg.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        // Skips updates once the activity is finishing or its views have been
                        // unbound.
                        if (!isFinishing() && tvSendMsg != null) {
                            isCountingDown = false;
                            tvSendMsg.setClickable(true);
                            tvSendMsg.setEnabled(true);
                            tvSendMsg.setText(resendText);
                            tvSendMsg.setTextColor(ContextCompat.getColor(TransferOTPActivity.this, R.color.color_blue_one));
                        }
                    }
                }
        );
    }

    /**
     * Navigate to success page
     */
    private void navigateToSuccess(TransferCompleteEntity entity) {
        // Merges pre-check data and fields from the completion entity into the request that the
        // success page receives.
        transferConfirmReq.transferType = preCheckEntity.getTransferType();
        transferConfirmReq.currency = preCheckEntity.getSrvcChrgDrCur();
        transferConfirmReq.tansferAccount = preCheckEntity.getAcNo();
        transferConfirmReq.tansferToAccount = entity.getCrDisplayedEngNm();
        transferConfirmReq.collectionAccount = entity.getCollectionAccount();
        transferConfirmReq.billReference = entity.getBillReference();
        transferConfirmReq.mSmartLevel = entity.getSmartAcLevel();
        transferConfirmReq.transferDate = entity.getTransferDate();
        transferConfirmReq.transferBank = entity.getTransferBank();
        transferConfirmReq.dbtrNm = entity.getDbtrNm();
        transferConfirmReq.txnId = entity.getTxnId();
        transferConfirmReq.extCmt = entity.getExtCmt();

        transferConfirmReq.preBank = entity.getPreBank();

        // postscript is overwritten only when the result carries one, so the value already in the
        // request is otherwise kept.
        if (null != entity.getPostscript()) {
            transferConfirmReq.postscript = entity.getPostscript();
        }

        Intent intent = new Intent(this, TransferSuccessActivity.class);
        intent.putExtra("TRANS_FPS_CHECK_DATA", transferConfirmReq);
        intent.putExtra("trans_collection_type", entity.getPaymentCategory());
        startActivity(intent);
        // Closes the OTP page so that back navigation from the success page does not return here.
        finish();
    }

    @Override
    public void showTransferComplete(TransferConfirmReq req, TransferCompleteEntity entity) {
        // The presenter's request replaces the local one before navigateToSuccess writes the
        // result fields into it.
        transferConfirmReq = req;
        navigateToSuccess(entity);
    }

    @Override
    public void showConfirmError(String errorCode, String errorMsg) {
        // A timeout or order error code opens the failure page and closes this one. Any other code
        // shows a dialog, and confirming it clears the input so the user stays here.
        if (errorCode.equals(ErrorCode.CONTENT_TIME_OUT.code) ||
                errorCode.equals(ErrorCode.TASNSFER_ORDER_ERROR.code)) {
            TransferFailedActivity.start(this);
            finish();
        } else {
            showErrorDialog(errorMsg, new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    etwdOtpCode.getEditText().setText("");
                    showSoftKeyboard(etwdOtpCode.getEditText());
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is intercepted; repeated events go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBackAction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button uses the same back handling as the hardware key.
        if (item.getItemId() == android.R.id.home) {
            handleBackAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handle back press action
     */
    private void handleBackAction() {
        // During a countdown the user must confirm leaving; only the positive button has a
        // listener, and it dismisses the dialog and finishes.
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
}
