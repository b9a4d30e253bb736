package cn.midelor.bocbill.model.login.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.CacheManagerInstance;

import session.UserSessionManager;

import presenter.BasePresenter;

import app.view.LoginSuccessView;
import app.view.LoginView;

/**
 * End of the first log-in set-up (user name or transfer limit set): the user confirms and is logged in
 * (login/login with the account in DATA_PHONE_NUMBER and WALLET_ID), then the main page.
 * The login presenter takes its view as a {@link BasePresenter2}.
 */
public class LoginUserNameSuccessActivity extends BaseCompatActivity<LoginView>
        implements BasePresenter2<LoginView>, LoginSuccessView<LoginView> {

    private String account;
    private String walletId;

    @Override
    protected int getLayoutId() {
        return R.layout.username_act_success;
    }

    @Override
    public LoginView getPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        if (getIntent() != null) {
            walletId = getIntent().getStringExtra("WALLET_ID");
            account = getIntent().getStringExtra("DATA_PHONE_NUMBER");
        }
        setTitleTextColor(ContextCompat.getColor(this, R.color.app_white));
        configureToolbarLayout(false);
        setTitleRes(R.string.username_success_title);
        TextView tvLogin = findViewById(R.id.username_success_tv_login);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                    login(false);
                }
            }
        });
    }

    private void login(boolean confirmNewDevice) {
        presenter.showLoginInfo(account, walletId, false, "LOGIN", confirmNewDevice);
    }

    @Override
    public void onBackPressed() {
        // the set-up is done; the only way on is logging in
    }

    @Override
    public void showLoginSuccess(NormalLoginSucEntity entity) {
        UserSessionManager.getInstance().saveLoginInfo(entity);
        CacheManagerInstance.getInstance().saveLoginStatus();
        CacheManagerInstance.getInstance().setCurUserId(UserSessionManager.getInstance().getUserId());
        ProjectApp.finishAllActivities();
        ActivitySkipUtil.startAnotherActivity(this, MainActivity.class, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
    }

    @Override
    public void showMessage(String errorCode, String errorMsg) {
        if (TextUtils.equals(errorCode, ErrorCode.LOGIN_NEW_DEVICE.code)) {
            AndroidUtils.showTipDialog(this, "  ", errorMsg, getString(R.string.RG07_3), getString(R.string.RG07_2),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            login(true);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            CacheManagerInstance.getInstance().setCurUserId("");
            showError(errorMsg);
        }
    }
}
