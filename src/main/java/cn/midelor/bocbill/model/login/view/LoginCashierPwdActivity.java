/*
 * Middle step of changing the payment password: the user types a new six-digit password. When the
 * entry reaches the view's maximum length, it is checked with AndroidUtils.checkPwdIsLegal and
 * against the old password from the extras. A failed check shows a prompt and leads to a cleared
 * entry. A passing entry launches LoginCashierConfirmPwdActivity with it as DATA_FIRST_PRINT_PWD
 * plus the account extras, and this screen stays open. When ACTION is "F", back asks for
 * confirmation first. Resume and new intents clear the field and show the keyboard after 200 ms,
 * and an EventBus event of type 101 closes the screen.
 */
package cn.midelor.bocbill.model.login.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.widget.CustomDialog;
import cn.midelor.bocbill.support.widget.PasswordInputView;

import app.ui.callback.QueryCallback;

import securekeyboard.KeyboardBinder;
import securekeyboard.SecureKeyboard;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity for teller to set a new payment password.
 *
 * <p>This page allows users to input their new payment password and navigate to the
 * confirmation page. Validates password according to business rules.
 */
public class LoginCashierPwdActivity extends BaseCompatActivity<QueryCallback> implements PasswordInputView.OnFinishListener {


    /**
     * ACTION extra. The value "F" turns back into an exit prompt, and the value is forwarded to
     * the confirm screen.
     */
    private String action;
    /**
     * Old password from the previous step. A new entry equal to it is rejected.
     */
    private String usedPayPwd;
    private String walletId;
  
    private String merchantType;
    private String userName;

    @BindView(R.id.password_view)
    PasswordInputView passwordView;

    /**
     * Bound in initKeyBoard, shown only through delayed posts and released in onDestroy.
     */
    private SecureKeyboard keyboardController;

    /** Shows confirmation dialog when user tries to exit without completing flow */
    public void showExitConfirmDialog(final Activity activity) {
        // The positive button finishes this activity. The negative button only dismisses, leaving
        // the user on the screen.
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.RG31_4));
        builder.setMessage(activity.getString(R.string.RG31_5));
        builder.setPositiveButton(activity.getString(R.string.SC02_2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(activity.getString(R.string.SC02_3), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setLeftColor(R.color.color_blue_one).setRightColor(R.color.color_blue_one);
        
        // Skips showing the dialog once the activity is finishing.
        if (!isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * Created in initPage and needed by every resetAndScheduleKeyboard call.
     */
    private Handler uiHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.act_teller_set_payment_psw;
    }

    /** Initializes secure keyboard for password input */
    private void initKeyBoard() {
        keyboardController = SecureKeyboard.create(activityContext);
        // The keyboard is bound without show(); onResume's delayed call makes it visible.
        keyboardController.bind(new KeyboardBinder(passwordView));
        
        passwordView.bindKeyBoard(keyboardController);
  }
    
   
    private void initFinishListener() {
        passwordView.setOnFinishListener(this);
    }





    /** Clears password input and reschedules keyboard display */
    private void resetAndScheduleKeyboard() {
        passwordView.setText("");
        // Waits 200 ms before showing the keyboard. The null check leaves the post harmless if no
        // keyboard exists.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (keyboardController != null) {
                    keyboardController.show();
                }
            }
        }, 200);
    }

    @Override
    public void onBackPressed() {
        // Calling equals on the literal keeps a null action on the normal back path.
        if ("F".equals(action)) {
            showExitConfirmDialog(this);
        } else {
            super.onBackPressed();
        }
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
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        passwordView.setText("");
        // A reused instance starts over with an empty field and the keyboard shown again.
        resetAndScheduleKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including coming back from the confirm screen,
        // so any previous entry is cleared.
        resetAndScheduleKeyboard();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // Register EventBus
        EventBus.getDefault().register(this);
        
        setTitleText(getString(R.string.LG3_3_1));
        uiHandler = new Handler();
        setStatusBarTranslucent(false);
        
        // When the intent has no extras, every account field, including action, stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            action = bundle.getString("ACTION");
            usedPayPwd = bundle.getString("DATA_USED_PAY_PWD");
            walletId = bundle.getString("WALLET_ID");
            merchantType = bundle.getString("DATA_MERCHANT_TYPE");
            userName = bundle.getString("DATA_USER_NAME");
        }
        
        // Setup title
        setTitleTextColor(ContextCompat.getColor(this, R.color.app_white));
        
        // Setup password input
        AndroidUtils.forbidCopyForEditText(passwordView);
        initFinishListener();
        initKeyBoard();
        // Caps entry at six characters, the length the DONE check below requires.
        passwordView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        
        // Handle editor actions (IME)
        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // GO is consumed and does nothing. DONE with fewer than six trimmed characters
                // prompts and then resets the field and keyboard, and DONE with a full entry is
                // consumed with no action. Other actions return false.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        return true;
                    case EditorInfo.IME_ACTION_DONE:
                        if (passwordView.getText().toString().trim().length() < 6) {
                            showMessageDialogWithCallback(LoginCashierPwdActivity.this,
                                    getString(R.string.RG09_3), new ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                            resetAndScheduleKeyboard();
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
    public void setOnPasswordFinished() {
        int currentLength = passwordView.getOriginText().length();
        int maxLength = passwordView.getMaxPasswordLength();
        
        // Nothing happens until the entry reaches the view's maximum. At 6 of 6, the checks below
        // run in order, and the first one that fails returns early.
        if (currentLength == maxLength) {
            // Check if the password is legal
            if (!AndroidUtils.checkPwdIsLegal(passwordView.getOriginText())) {
                // An illegal entry is cleared before the prompt, and confirming the prompt clears
                // it again and brings the keyboard back.
                passwordView.setText("");
                showMessageDialogWithCallback(this, getString(R.string.RG09_3),
                        new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                resetAndScheduleKeyboard();
                            }
                        });
                return;
            }
            
            // Check if new password matches current password
            if (usedPayPwd != null && usedPayPwd.equals(passwordView.getOriginText())) {
                // Reuse of the old password is rejected. The text stays until the prompt is
                // confirmed, then the field is cleared and the keyboard returns. When usedPayPwd
                // is null, this check is skipped.
                showMessageDialogWithCallback(this, getString(R.string.SET08_3),
                        new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                passwordView.setText("");
                                resetAndScheduleKeyboard();
                            }
                        });
                return;
            }
            
            // Navigate to confirm payment password page
            String newPassword = passwordView.getOriginText();
            HashMap<String, Object> map = new HashMap<>();
            map.put("ACTION", action);
            map.put("DATA_FIRST_PRINT_PWD", newPassword);
            
            // The old password is read again from the intent and added only when it is non-empty,
            // so otherwise the confirm screen gets no value for it.
            Bundle incomingBundle = getIntent().getExtras();
            if (incomingBundle != null) {
                String oldPwd = incomingBundle.getString("DATA_USED_PAY_PWD");
                if (!TextUtils.isEmpty(oldPwd)) {
                    map.put("DATA_USED_PAY_PWD", oldPwd);
                }
            }
            
            map.put("DATA_MERCHANT_TYPE", merchantType);
            map.put("DATA_USER_NAME", userName);
            map.put("WALLET_ID", walletId);
            
            ActivitySkipUtil.startAnotherActivity(this, LoginCashierConfirmPwdActivity.class,
                    map, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            // Clears the entry because this screen stays on the back stack beneath the confirm
            // screen.
            passwordView.setText("");
        }
    }

    @Override
    public QueryCallback getPresenter() {
        // This step runs only local checks and supplies no presenter.
        return null;
    }

}
