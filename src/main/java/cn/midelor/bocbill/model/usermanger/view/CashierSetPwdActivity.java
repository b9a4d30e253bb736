package cn.midelor.bocbill.model.usermanger.view;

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
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.widget.PasswordInputView;

import securekeyboard.KeyboardBinder;
import securekeyboard.SecureKeyboard;

import java.util.HashMap;

/**
 * 员工管理 - 收银员 - 设置登录密碼/重置密碼（第一次输入）
 * 输入6位密码后进入 {@link CashierConfirmSetPwdActivity} 再次确认
 */
public class CashierSetPwdActivity extends BaseCompatActivity<Object> implements PasswordInputView.OnFinishListener {

    @BindView(R.id.password_view)
    PasswordInputView passwordView;

    private SecureKeyboard keyboard;
    private Handler handler;

    /** 跳转动作：ACTION_RESET_CASHIER_PWD 重置，否则为新增收银员时设置 */
    private String action;
    private String cashierUserId;
    private boolean isSetPassword;
    /** 原密码，新密码不可与之相同 */
    private String usedPayPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.act_cashier_set_pwd;
    }

    @Override
    public Object getPresenter() {
        return null;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            action = data.getString("ACTION");
            cashierUserId = data.getString("DATA_CASHIER_USER_ID");
            isSetPassword = data.getBoolean("IS_SET_PASSWORD", false);
            usedPayPwd = data.getString("DATA_USED_PAY_PWD");
        }
        setTitleText(getString(isSetPassword ? R.string.UM1_5_1 : R.string.UM2_2b_3));
        setStatusBarTranslucent(false);
        setTitleTextColor(ContextCompat.getColor(this, R.color.app_white));
        setToolbarNavigationIcon(R.mipmap.icon_nav_back_white);

        handler = new Handler();
        keyboard = SecureKeyboard.create(activityContext);
        keyboard.bind(new KeyboardBinder(passwordView));
        passwordView.bindKeyBoard(keyboard);

        passwordView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        AndroidUtils.forbidCopyForEditText(passwordView);
        passwordView.setOnFinishListener(this);
        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (passwordView.getText().toString().trim().length() < 6) {
                        showMessageDialogWithCallback(CashierSetPwdActivity.this, getString(R.string.RG09_3), new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                resetAndShowKeyboard();
                            }
                        });
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 清空输入并延迟唤起键盘
     */
    private void resetAndShowKeyboard() {
        passwordView.setText("");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (keyboard != null) {
                    keyboard.show();
                }
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetAndShowKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboard != null) {
            keyboard.release();
        }
    }

    @Override
    public void setOnPasswordFinished() {
        String pwd = passwordView.getOriginText();
        if (pwd.length() < passwordView.getMaxPasswordLength()) {
            return;
        }
        AndroidUtils.hideKeyboard(passwordView);
        if (!AndroidUtils.checkPwdIsLegal(pwd)) {
            showMessageDialogWithCallback(this, getString(R.string.RG09_3), new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    resetAndShowKeyboard();
                }
            });
            return;
        }
        if (usedPayPwd != null && usedPayPwd.equals(pwd)) {
            showMessageDialogWithCallback(this, getString(R.string.SET08_3), new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    resetAndShowKeyboard();
                }
            });
            return;
        }
        // 进入二次确认页；两次不一致时确认页会重新打开本页
        HashMap<String, Object> map = new HashMap<>();
        map.put("ACTION", action);
        map.put("DATA_FIRST_PRINT_PWD", pwd);
        map.put("DATA_USED_PAY_PWD", usedPayPwd);
        map.put("IS_SET_PASSWORD", isSetPassword);
        map.put("DATA_CASHIER_USER_ID", cashierUserId);
        ActivitySkipUtil.startAnotherActivity(this, CashierConfirmSetPwdActivity.class, map, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        passwordView.setText("");
        finish();
    }
}
