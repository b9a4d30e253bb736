/*
 * Second step of confirming a new payment password: the user types the new six-digit password
 * again, and a tap on confirm compares it with the first entry carried in the launching intent. A
 * mismatch shows a dialog that restarts LoginCashierPwdActivity with the same extras and closes
 * this screen. A match sends the old and new passwords to the presenter's changePassword, which
 * answers through navigateToSuccess or onConfirmFailed. initPage reads the extras, binds the
 * secure keyboard and leaves confirm disabled until setOnPasswordFinished sees a full-length
 * entry. The EventBus registration made in initPage is removed in onDestroy, and an event of type
 * 101 closes the screen.
 */
package cn.midelor.bocbill.model.login.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.support.dialog.CustomMsgDialog;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.widget.PasswordInputView;

import securekeyboard.KeyboardBinder;
import securekeyboard.SecureKeyboard;

import contract.LoginCashierConfirmPwdPresenter;
import contract.LoginCashierConfirmPwdView;

import java.util.HashMap;

import app.presenter2.PasswordResetPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Teller confirm new payment password screen.
 * Allows user to confirm and submit their new payment password.
 */
public class LoginCashierConfirmPwdActivity extends BaseCompatActivity<LoginCashierConfirmPwdPresenter> implements LoginCashierConfirmPwdView, PasswordInputView.OnFinishListener {
    
    // Constants for payment password requirements
    private static final int PASSWORD_MIN_LENGTH = 6;
    
    /**
     * Confirm button. It starts disabled and is switched only through setConfirmButtonEnabled,
     * which keeps its look in step with its state.
     */
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.password_view)
    PasswordInputView passwordView;


    /**
     * Created in initKeyBoard, shown again by delayed posts and released in onDestroy.
     */
    private SecureKeyboard keyboardController;
    /**
     * These account extras are read in initPage and passed on unchanged when the mismatch dialog
     * restarts the previous screen. Each stays null when the intent carries no extras.
     */
    private String action;
    /**
     * Current password from the first step, sent to changePassword together with the confirmed new
     * one.
     */
    private String usedPayPwd;
    private String walletId;
    private String merchantType;
    private String userName;
    /**
     * Assigned in initPage, so scheduleKeyboardShow depends on initPage having run.
     */
    private Handler uiHandler;

    @Override
    public LoginCashierConfirmPwdPresenter getPresenter() {
        // Supplies the presenter whose changePassword is called from onViewClicked and which
        // reports back through navigateToSuccess or onConfirmFailed.
        return new PasswordResetPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_teller_confirm_payment_psw;
    }


    @OnClick(R.id.tv_confirm)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_confirm) {
            // Drops a tap that ButtonUtils judges too close to the previous one, so the change
            // request is not sent twice.
            if (ButtonUtils.isFastDoubleClick()) {
                return;
            }
            
            // Without extras nothing is submitted, because the first entry to compare against
            // cannot be read.
            if (getIntent() != null && getIntent().getExtras() != null) {
                String firstPrintPwd = getIntent().getExtras().getString("DATA_FIRST_PRINT_PWD");
                String confirmPwd = passwordView.getOriginText();
                
                // Only a non-null first entry that differs counts as a mismatch. For example,
                // first 135790 and confirm 135791 gives the dialog, while equal strings, or a
                // missing extra, go straight to changePassword.
                if (firstPrintPwd != null && !firstPrintPwd.equals(confirmPwd)) {
                    showPwdMismatchDialog();
                } else {
                    presenter.changePassword(usedPayPwd, confirmPwd);
                }
            }
        }
    }

    /** Initializes secure keyboard for password input */
    private void initKeyBoard() {
        keyboardController = SecureKeyboard.create(activityContext);
        // Unlike the other two screens, which only bind the keyboard, this screen also shows it at
        // once.
        keyboardController.bind(new KeyboardBinder(passwordView)).show();
        
        // Gives the password view its keyboard so that key input reaches it.
        passwordView.bindKeyBoard(keyboardController);
    }
    
    private void initFinishListener() {
        // Routes each completed entry to setOnPasswordFinished.
        passwordView.setOnFinishListener(this);
    }
    
    /** Shows password mismatch dialog with retry option */
    private void showPwdMismatchDialog() {
        CustomMsgDialog.Builder builder = new CustomMsgDialog.Builder(this);
        builder.setMessage(getString(R.string.RG10_3));
        builder.setPositiveButton(getString(R.string.TF07_3), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Rebuilds the extras this screen received, without the first entry, so the
                // set-password screen starts over with the same account context.
                HashMap<String, Object> params = new HashMap<>();
                params.put("ACTION", action);
                params.put("DATA_USED_PAY_PWD", usedPayPwd);
                params.put("WALLET_ID", walletId);
                params.put("DATA_MERCHANT_TYPE", merchantType);
                params.put("DATA_USER_NAME", userName);
                ActivitySkipUtil.startAnotherActivity(LoginCashierConfirmPwdActivity.this,
                        LoginCashierPwdActivity.class, params, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
                // Clears the typed password before the screen closes.
                passwordView.setText("");
                finish();
            }
        });
        // Skips showing the dialog once the activity is finishing and can no longer host a window.
        if (!isFinishing()) {
            builder.create().show();
        }
    }
    

    private void scheduleKeyboardShow() {
        // Shows the keyboard 200 ms later rather than at once. The null check leaves the post
        // harmless if no keyboard exists.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (keyboardController != null) {
                    keyboardController.show();
                }
            }
        }, 200);
    }
    
  
    private void setConfirmButtonEnabled(boolean enabled) {
        tvConfirm.setEnabled(enabled);
        // Swaps the background with the state so that a disabled button also looks disabled.
        tvConfirm.setBackgroundResource(enabled ? R.drawable.bg_btn_next_page_normal : R.drawable.bg_btn_next_page_disable);
    }
    
  
    @Override
    public void navigateToSuccess() {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("USERNAME", userName);
        dataMap.put("WALLETID", walletId);
        // The password read from the input view goes to the success screen along with the user
        // name and wallet id.
        dataMap.put("PASSWORD", passwordView.getOriginText());
        ActivitySkipUtil.startAnotherActivity(this, LoginCashierPwdSuccessActivity.class, 
                dataMap, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // Register EventBus
        EventBus.getDefault().register(this);
        
        setTitleText(getString(R.string.LG3_3_1));
        setStatusBarTranslucent(false);

        // With no extras, every account field stays null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            action = extras.getString("ACTION");
            walletId = extras.getString("WALLET_ID");
            merchantType = extras.getString("DATA_MERCHANT_TYPE");
            userName = extras.getString("DATA_USER_NAME");
            usedPayPwd = extras.getString("DATA_USED_PAY_PWD");
        }
        
        // Initialize UI components
        initKeyBoard();
        setTitleTextColor(ContextCompat.getColor(this, R.color.app_white));
        setToolbarNavigationIcon(R.mipmap.icon_nav_back_white);

        // Setup password input field
        passwordView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // Copying out of the password field is blocked. The length filter set just above caps
        // entry at six characters, the same value as PASSWORD_MIN_LENGTH.
        AndroidUtils.forbidCopyForEditText(passwordView);
        // Handler for the delayed keyboard shows, bound to the thread that runs initPage.
        uiHandler = new Handler();
        initFinishListener();
        
        // Set initial button state
        setConfirmButtonEnabled(false);
        
        // Handle editor actions (IME)
        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // GO is consumed and does nothing. DONE with fewer than six trimmed characters
                // shows a prompt whose confirmation brings the keyboard back, and DONE with a full
                // entry is consumed with no further action. Any other action returns false, so
                // default handling applies.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        return true;
                    case EditorInfo.IME_ACTION_DONE:
                        if (passwordView.getText().toString().trim().length() < PASSWORD_MIN_LENGTH) {
                            showMessageDialogWithCallback(LoginCashierConfirmPwdActivity.this,
                                    getString(R.string.RG09_3), new ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                            scheduleKeyboardShow();
                                        }
                                    });
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Brings the keyboard back on every return to the foreground, after the 200 ms delay.
        scheduleKeyboardShow();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initPage.
        EventBus.getDefault().unregister(this);
        if (keyboardController != null) {
            keyboardController.release();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEntity event) {
        // Type 101 closes this screen. All other event types are ignored.
        if (event.getEventType() == 101) {
            finish();
        }
    }


    @Override
    public void onConfirmFailed(String errorCode, String message) {
        // Clears the entry and disables confirm, so the user must type the full password again
        // before resubmitting.
        if (passwordView != null) {
            passwordView.setText("");
            setConfirmButtonEnabled(false);
        }
        showError(message);
    }
    
    @Override
    public void setOnPasswordFinished() {
        // Compares against the view's own maximum rather than the constant. For example, 6 of 6
        // hides the keyboard and enables confirm, while 5 of 6 keeps confirm disabled.
        int currentLength = passwordView.getOriginText().length();
        int maxLength = passwordView.getMaxPasswordLength();
        
        if (currentLength >= maxLength) {
            AndroidUtils.hideKeyboard(passwordView);
            setConfirmButtonEnabled(true);
        } else {
            setConfirmButtonEnabled(false);
        }
    }
}
