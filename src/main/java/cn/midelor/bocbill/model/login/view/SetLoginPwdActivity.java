package cn.midelor.bocbill.model.login.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.setting.password.view.RestPasswordSuccessActivity;
import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.widget.CustomDialog;
import cn.midelor.bocbill.support.widget.PasswordInputView;

import contract.ResetPwdContract;
import contract.ResetPwdView;

import securekeyboard.KeyboardBinder;
import securekeyboard.SecureKeyboard;

import java.util.HashMap;

import app.presenter2.ResetPwdPresenter;

/**
 * Sets a new 6-digit login password once the user has been verified by OTP: after "forgot password" (extra ACTION
 * "F") or after the activation code (ACTION "ACTIVECODE"). The password is typed twice on the secure keyboard and sent
 * E2EE-encrypted (login/activeSetPwd, actionType = ACTION); then the success page.
 */
public class SetLoginPwdActivity extends BaseCompatActivity<ResetPwdContract> implements ResetPwdView, PasswordInputView.OnFinishListener {

    private TextView tvTip;
    private PasswordInputView passwordView;
    private SecureKeyboard keyboard;
    private Handler uiHandler;

    private String action;
    /** the password typed the first time; null while it is being typed */
    private String firstPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.forget_act_set_pwd;
    }

    @Override
    public ResetPwdContract getPresenter() {
        return new ResetPwdPresenter();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        action = getIntent() == null ? null : getIntent().getStringExtra("ACTION");
        uiHandler = new Handler();
        setTitleRes(R.string.LG3_3_1);
        setTitleTextColor(ContextCompat.getColor(this, R.color.app_white));
        setToolbarNavigationIcon(R.mipmap.icon_nav_back_white);
        tvTip = findViewById(R.id.forget_set_pwd_tv_tip);
        passwordView = findViewById(R.id.forget_set_pwd_input);
        AndroidUtils.forbidCopyForEditText(passwordView);
        keyboard = SecureKeyboard.create(this);
        keyboard.bind(new KeyboardBinder(passwordView));
        passwordView.bindKeyBoard(keyboard);
        passwordView.setOnFinishListener(this);
        startFirstEntry();
    }

    private void startFirstEntry() {
        firstPassword = null;
        tvTip.setText(R.string.forget_set_pwd_tip);
        clearAndShowKeyboard();
    }

    // posted: may be called while the field reports its own text change
    private void clearAndShowKeyboard() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                passwordView.setText("");
            }
        });
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (keyboard != null && !isFinishing()) {
                    keyboard.show();
                }
            }
        }, 200);
    }

    @Override
    public void setOnPasswordFinished() {
        String password = passwordView.getOriginText();
        if (password.length() != passwordView.getMaxPasswordLength()) {
            return;
        }
        keyboard.hide();
        if (firstPassword == null) {
            if (!AndroidUtils.checkPwdIsLegal(password)) {
                showMessageDialogWithCallback(this, getString(R.string.RG09_3), new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        clearAndShowKeyboard();
                    }
                });
                return;
            }
            firstPassword = password;
            tvTip.setText(R.string.forget_set_pwd_confirm_tip);
            clearAndShowKeyboard();
            return;
        }
        if (!firstPassword.equals(password)) {
            showMessageDialogWithCallback(this, getString(R.string.RG10_3), new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    startFirstEntry();
                }
            });
            return;
        }
        presenter.resetPassword(password, action);
    }

    @Override
    public void showResetPwdSuccess(BaseEntity entity) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("ACTION", action);
        ActivitySkipUtil.startAnotherActivity(this, RestPasswordSuccessActivity.class, extras, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        finish();
    }

    @Override
    public void showResetPwdError(String errorCode, String errorMsg) {
        showMessageDialogWithCallback(this, errorMsg, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                startFirstEntry();
            }
        });
    }

    @Override
    public void onBackPressed() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.RG31_4));
        builder.setMessage(getString(R.string.RG31_5));
        builder.setPositiveButton(getString(R.string.SC02_2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.SC02_3), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setLeftColor(R.color.color_blue_one).setRightColor(R.color.color_blue_one);
        if (!isFinishing()) {
            builder.create().show();
        }
    }

    @Override
    protected void onDestroy() {
        if (keyboard != null) {
            keyboard.release();
            keyboard = null;
        }
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
