package cn.midelor.bocbill.model.setting.view;

import android.os.Bundle;
import android.view.View;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.login.view.LoginCashierOldPwdActivity;
import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.ButtonUtils;

import java.util.HashMap;

import session.UserSessionManager;

/**
 * 密码设置：修改登录密码（当前密码 → 新密码 → 确认，login/changePassword）
 */
public class PasswordSettingActivity extends BaseCompatActivity<Object> {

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
