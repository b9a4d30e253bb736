/*
 * Second step of setting or resetting a cashier's password: the user types it again on a secure
 * keyboard, and the confirm button compares it with the first entry passed in the intent extras.
 * On a mismatch a dialog sends the user back to CashierSetPwdActivity with the same extras. On a
 * match, the reset action calls the presenter, whose success callback posts events 402 and 405 and
 * closes the page; any other action posts the password on EventBus as event 403 and closes.
 * initPage reads the extras and wires up the keyboard and listeners, onResume shows the keyboard
 * again after a delay, and onDestroy releases it.
 */
package cn.midelor.bocbill.model.usermanger.view;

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
import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.widget.PasswordInputView;

import contract.PwdPresenter;
import contract.PwdView;

import presenter.AccountPresenter;

import securekeyboard.KeyboardBinder;
import securekeyboard.SecureKeyboard;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 员工管理 - 收银员 - 设置登录密碼/重置密碼（二次确认）
 */

public class CashierConfirmSetPwdActivity extends BaseCompatActivity<PwdPresenter> implements PwdView, PasswordInputView.OnFinishListener {

    /**
     * Starts disabled in initPage, and only setOnPasswordFinished turns it on, once the input
     * reaches the view's maximum length.
     */
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.password_view)
    PasswordInputView passwordView;

    /**
     * 安全键盘，详见 {@link SecureKeyboard}
     */
    private SecureKeyboard keyboard;
    // handler 用于延迟唤起键盘
    private Handler handler10;

    /**
     * 跳转Activity的动作 ACTION
     */
    private String action;
    /**
     * 员工的用户ID
     */
    private String cashierUserId;
    /**
     * 标识是设置或重置
     */
    private boolean isSetPassword;
    /**
     * 原密码，返回重设时传回上一页面
     */
    private String usedPayPwd = "";

    @Override
    protected int getLayoutId() {
        return R.layout.act_cashier_confirm_set_pwd;
    }

    /**
     * Supplies AccountPresenter as the PwdPresenter; its resetCashierPwd is the only presenter
     * call this page makes.
     */
    @Override
    public PwdPresenter getPresenter() {
        return new AccountPresenter();
    }

    /**
     * 初始化数字键盘
     */
    private void initKeyboard() {
        // Binding runs both ways: the keyboard types into passwordView through the binder, and
        // passwordView keeps a reference back to the keyboard.
        keyboard = SecureKeyboard.create(activityContext);
        KeyboardBinder keyboardBinder = new KeyboardBinder(passwordView);
        keyboard.bind(keyboardBinder);
        passwordView.bindKeyBoard(keyboard);
    }

    /**
     * 初始化登录密码监听
     */
    private void initPasswordListener() {
        // The activity is the listener, so every finish callback lands in setOnPasswordFinished
        // and updates the confirm button.
        passwordView.setOnFinishListener(this);
    }

    /**
     * 两次输入不一致时的提示弹窗，确认后返回重设
     */
    private void showLeaveConfirm() {
        CustomMsgDialog.Builder builder = new CustomMsgDialog.Builder(this);
        builder.setMessage(getString(R.string.RG10_3));
        // On confirm, the dialog closes, CashierSetPwdActivity restarts with the action, old
        // password, set flag and cashier id, the input is cleared and this page finishes.
        // usedPayPwd holds whatever the extras gave, which is null rather than "" if the key was
        // absent.
        builder.setPositiveButton(getString(R.string.TF07_3), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HashMap<String, Object> data = new HashMap<>();
                data.put("ACTION", action);
                data.put("DATA_USED_PAY_PWD", usedPayPwd);
                data.put("IS_SET_PASSWORD", isSetPassword);
                data.put("DATA_CASHIER_USER_ID", cashierUserId);
                ActivitySkipUtil.startAnotherActivity(CashierConfirmSetPwdActivity.this, CashierSetPwdActivity.class, data, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
                passwordView.setText("");
                finish();
            }
        });
        // The dialog is shown only while the activity is not finishing, so a late click doesn't
        // open a window on a closing page.
        if (!isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * 唤起键盘
     */
    private void resumeKeyboard() {
        // Runs 200 ms later; handler10 is assigned in initPage, so this needs initPage to have run
        // before the first onResume.
        handler10.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs, since the delayed task can fire after the keyboard
                // state has changed.
                if (keyboard != null) {
                    keyboard.show();
                }
            }
        }, 200);
    }

    /**
     * 确定 button 的状态改变 传入 { setConfirmEnabled(true); } 使 button 可用，或 { setConfirmEnabled(false); } 使 button 不可用
     */
    private void setConfirmEnabled(boolean confirmEnabled) {
        // The enabled state and the background drawable always change together, so the button
        // never looks enabled while it is disabled.
        tvConfirm.setEnabled(confirmEnabled);
        tvConfirm.setBackgroundResource(confirmEnabled ? R.drawable.bg_btn_next_page_normal : R.drawable.bg_btn_next_page_disable);
    }

    /**
     * 展示错误信息，只使用第二个参数
     */
    @Override
    public void showError(String msg, String data) {
        // The msg argument is dropped; only data reaches the single-argument showError.
        showError(data);
    }

    /**
     * Reached only through the reset path, after resetCashierPwd succeeds; both events are posted
     * before finish.
     */
    @Override
    public void onSetPasswordSuccess(BaseEntity data) {
        // 发送事件通知其他页面，并且关闭本页面
        EventBus.getDefault().post(new EventEntity(402, ""));
        EventBus.getDefault().post(new EventEntity(405, ""));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放键盘
        if (keyboard != null) {
            keyboard.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 唤起键盘
        resumeKeyboard();
    }

    @OnClick({R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm: {
                // A second tap in quick succession returns early, so the reset request or the
                // event is not sent twice.
                if (ButtonUtils.isFastDoubleClick()) return;

                // 获取第一次输入的密码
                String firstInputPwd = getIntent().getExtras() != null ? getIntent().getExtras().getString("DATA_FIRST_PRINT_PWD", "") : "";
                // If the extras lack DATA_FIRST_PRINT_PWD, the first entry is "", so any typed
                // password takes the mismatch branch. For example, "123456" then "123457" shows
                // the dialog.
                String currentInputPwd = passwordView.getOriginText();
                if (!firstInputPwd.equals(currentInputPwd)) {
                    // 不一致时提示并返回重设
                    showLeaveConfirm();
                } else {
                    // With the constant first, a null action gives no exception and goes to the
                    // set branch.
                    if ("ACTION_RESET_CASHIER_PWD".equals(action)) {
                        // 重置密码：提交员工 ID 和新密码
                        mPresenter.resetCashierPwd(cashierUserId, currentInputPwd);
                    } else {
                        // 设置密码：通过 EventBus 把密码传回上一流程
                        EventBus.getDefault().post(new EventEntity(403, currentInputPwd));
                        finish();
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void initPage(Bundle bundle) {
        // 获取数据
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // 获取界面意图
            isSetPassword = data.getBoolean("IS_SET_PASSWORD", false);
            if (isSetPassword) {
                setTitleText(getString(R.string.UM1_5_1));
            } else {
                setTitleText(getString(R.string.UM2_2b_3));
            }
            // 获取跳转Activity的动作
            action = data.getString("ACTION");
            // 获取员工的用户ID
            cashierUserId = data.getString("DATA_CASHIER_USER_ID");
            // 获取被使用的原密码
            usedPayPwd = data.getString("DATA_USED_PAY_PWD");
        }

        setStatusBarTranslucent(false);

        // 初始化数字键盘
        initKeyboard();

        setTitleTextColor(ContextCompat.getColor(this, R.color.app_white));
        setToolbarNavigationIcon(R.mipmap.icon_nav_back_white);

        // 限定密码输入框内容的最大长度
        passwordView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // 限定禁用粘贴功能
        AndroidUtils.forbidCopyForEditText(passwordView);

        // 用延时Handler
        handler10 = new Handler();

        // The listener is attached only after the keyboard, filters and handler are set up, so a
        // callback never sees a half-initialised page.
        initPasswordListener();

        // The first entry must be typed in full before it can be confirmed.
        setConfirmEnabled(false);

        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // GO is consumed without doing anything, so the keyboard never submits on its own.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // DONE with fewer than six trimmed characters shows a message; its confirm
                    // callback brings the keyboard back. A full entry is consumed silently and
                    // still needs the confirm button.
                    if (passwordView.getText().toString().trim().length() < 6) {
                        // 密码不足位数时弹框提示
                        showMessageDialogWithCallback(CashierConfirmSetPwdActivity.this, getString(R.string.RG09_3), new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // 关闭提示后重新唤起键盘
                                resumeKeyboard();
                            }
                        });
                    }
                    return true;
                }
                // Other editor actions fall through to default handling.
                return false;
            }
        });
    }

    /**
     * 密码输入变化时回调，控制确定按钮的状态
     */
    @Override
    public void setOnPasswordFinished() {
        // 当密码输入框的当前密码长度达到要求时，激活按钮
        if (passwordView.getOriginText().length() >= passwordView.getMaxPasswordLength()) {
            // When the input is full, the keyboard is hidden so the confirm button can be seen and
            // tapped.
            AndroidUtils.hideKeyboard(passwordView);
            setConfirmEnabled(true);
        } else {
            // Deleting a digit disables the button again, so a confirmation is only sent once the
            // entry is complete.
            setConfirmEnabled(false);
        }
    }
}
