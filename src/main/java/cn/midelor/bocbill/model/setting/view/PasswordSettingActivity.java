package cn.midelor.bocbill.model.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.login.view.LoginCashierOldPwdActivity;
import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;
import cn.midelor.bocbill.support.fio.FIOActivity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.FIODispatcher;
import cn.midelor.bocbill.support.widget.FingerPrintGuideDialog;

import app.fio.view.FioIntentResultView;
import app.sotp.ActivityLauncher;

import java.util.HashMap;

import session.UserSessionManager;

/**
 * 密码设置：修改登录密码（当前密码 → 新密码 → 确认，login/changePassword）；生物认证登入：指引对话框 → FIO 绑定
 * （FIOActivity，结果经 FIODispatcher，请求码 33）；已绑定时点击即解除（FIOActivity 解绑，请求码 35）
 */
public class PasswordSettingActivity extends BaseCompatActivity<Object> implements FioIntentResultView<BasePresenter> {

    private static final int REQUEST_FIO_REGISTRATION = 33;
    private static final int REQUEST_FIO_DEREGISTRATION = 35;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_password_setting;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        configureToolbarLayout(true);
        setTitleRes(R.string.setting_password_title);

        findViewById(R.id.id_password_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                changePassword();
            }
        });
        findViewById(R.id.id_password_fio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                if (ActivityLauncher.hasAuthData(PasswordSettingActivity.this)) {
                    startActivityForResult(new Intent(PasswordSettingActivity.this, FIOActivity.class)
                            .putExtra(FIOActivity.EXTRA_DEREGISTER, true), REQUEST_FIO_DEREGISTRATION);
                } else {
                    showFioGuide();
                }
            }
        });
    }

    private void showFioGuide() {
        FingerPrintGuideDialog.Builder builder = new FingerPrintGuideDialog.Builder(this);
        builder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFioRegistration();
            }
        }, null);
        builder.create().show();
    }

    private void startFioRegistration() {
        AutoLoginSucEntity user = UserSessionManager.getInstance().getAutoLoginSucEntity();
        if (user == null) {
            return;
        }
        Intent intent = new Intent(this, FIOActivity.class);
        intent.putExtra(FIOActivity.EXTRA_TID, user.getTid());
        intent.putExtra(FIOActivity.EXTRA_FC_TOKEN, UserSessionManager.getInstance().getPushToken());
        startActivityForResult(intent, REQUEST_FIO_REGISTRATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FIODispatcher.requestCallBack(this, requestCode, resultCode, data);
    }

    @Override
    public void onIntentResult(int requestCode, int resultCode, Intent data) {
        showMessageDialog(this, getString(requestCode == REQUEST_FIO_REGISTRATION
                ? R.string.setting_fio_login_on : R.string.setting_fio_login_off));
    }

    @Override
    public void onIntentReturned(int requestCode, int resultCode, Intent data) {
        String message = data == null ? null : data.getStringExtra("fio action msg");
        if (!TextUtils.isEmpty(message)) {
            showMessageDialog(this, message);
        }
    }

    private void changePassword() {
        AutoLoginSucEntity user = UserSessionManager.getInstance().getAutoLoginSucEntity();
        if (user == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("DATA_USER_NAME", user.getAccount());
        params.put("WALLET_ID", user.getWalletId());
        ActivitySkipUtil.startAnotherActivity(this, LoginCashierOldPwdActivity.class, params, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
    }

    @Override
    public Object getPresenter() {
        return null;
    }
}
