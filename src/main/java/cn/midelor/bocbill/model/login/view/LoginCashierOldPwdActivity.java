/*
 * First step of changing the payment password: the user types the current six-digit password. When
 * the entry reaches the view's maximum length, it is sent with the user name and wallet id to the
 * presenter's verifyOldPassword. On success, navigateToSetPassword passes the old password and
 * account extras to LoginCashierPwdActivity and closes this screen. On failure, onVerifyFailed
 * clears the entry and shows the message. Each resume or new intent clears the field and shows the
 * secure keyboard after a short delay, and an EventBus event of type 101 closes the screen.
 */
package cn.midelor.bocbill.model.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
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
import cn.midelor.bocbill.support.widget.PasswordInputView;

import securekeyboard.KeyboardBinder;
import securekeyboard.SecureKeyboard;

import contract.LoginCashierOldPwdPresenter;
import contract.LoginCashierOldPwdView;

import java.util.HashMap;

import app.presenter2.SimplePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** Teller input old payment password screen. */
public class LoginCashierOldPwdActivity extends BaseCompatActivity<LoginCashierOldPwdPresenter> implements LoginCashierOldPwdView, PasswordInputView.OnFinishListener {

    /**
     * Account details from the intent extras. They stay null when there are none and are passed
     * unchanged to the next screen.
     */
    private String userName;
    private String merchantType;
    private String walletId;
    /**
     * Created in initPage, and resetAndScheduleKeyboard relies on it.
     */
    private Handler uiHandler;

    @BindView(R.id.password_view)
    PasswordInputView passwordView;

    /**
     * Bound but not shown in initKeyBoard, so it appears only through resetAndScheduleKeyboard.
     */
    private SecureKeyboard keyboardController;

    @Override
    public LoginCashierOldPwdPresenter getPresenter() {
        // Supplies the presenter whose verifyOldPassword is called from setOnPasswordFinished.
        return new SimplePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_teller_input_payment_psw;
    }

  


    private void initKeyBoard() {
        keyboardController = SecureKeyboard.create(activityContext);
        // The keyboard is bound without show(); onResume's delayed call makes it visible.
        keyboardController.bind(new KeyboardBinder(passwordView));

        passwordView.bindKeyBoard(keyboardController);
    }

    private void initFinishListener() {
        passwordView.setOnFinishListener(this);
    }

    private void resetAndScheduleKeyboard() {
        // Clears any partial entry before the keyboard returns, so input always restarts from
        // empty.
        passwordView.setText("");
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
    public void onVerifyFailed(String errCode, String message) {
        // Clears the field so the user can retype. The keyboard is not shown again here.
        passwordView.setText("");
        showError(message);
    }

    @Override
    public void onBackPressed() {
        // Plain back behaviour, with no exit prompt, unlike the set-password screen.
        super.onBackPressed();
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
        // Runs on every return to the foreground, so a partly typed password is discarded.
        resetAndScheduleKeyboard();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // Register EventBus
        EventBus.getDefault().register(this);
        
        uiHandler = new Handler();
        setStatusBarTranslucent(false);

        // When the intent has no extras, all three account fields stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            merchantType = bundle.getString("DATA_MERCHANT_TYPE");
            userName = bundle.getString("DATA_USER_NAME");
            walletId = bundle.getString("WALLET_ID");
        }

        setTitleTextColor(ContextCompat.getColor(this, R.color.app_white));
        setTitleText(getString(R.string.LG3_2_1));

        // Setup password input
        AndroidUtils.forbidCopyForEditText(passwordView);
        // Copying out of the field is blocked, and completed entries go to setOnPasswordFinished.
        initFinishListener();
        initKeyBoard();
        // Caps entry at six characters, the length the DONE check below requires.
        passwordView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        
        // Handle editor actions (IME)
        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // GO is consumed and does nothing. DONE with fewer than six trimmed characters
                // shows a prompt whose confirmation clears the field and reshows the keyboard, and
                // DONE with a full entry is consumed with no action. Other actions fall through to
                // default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        return true;
                    case EditorInfo.IME_ACTION_DONE:
                        if (passwordView.getText().toString().trim().length() < 6) {
                            showMessageDialogWithCallback(LoginCashierOldPwdActivity.this,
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
        
        // Submits only at exactly the maximum length. For example, with a maximum of 6, a fifth
        // digit does nothing and the sixth starts verification.
        if (currentLength == maxLength) {
            presenter.verifyOldPassword(userName, walletId, passwordView.getOriginText());
        }
    }
    
    @Override
    public void navigateToSetPassword() {
        HashMap<String, Object> params = new HashMap<>();
        // The verified old password travels on, so the next screens can reject its reuse and
        // submit it with the new one.
        params.put("DATA_USED_PAY_PWD", passwordView.getOriginText());
        params.put("DATA_MERCHANT_TYPE", merchantType);
        params.put("DATA_USER_NAME", userName);
        params.put("WALLET_ID", walletId);
        
        ActivitySkipUtil.startAnotherActivity(this, LoginCashierPwdActivity.class, 
                params, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        
        // Cleared before finishing, so the entry is not left in the closing view.
        passwordView.setText("");
        finish();
    }


}
