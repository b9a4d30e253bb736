package cn.midelor.bocbill.model.login.view;

import android.content.Intent;
import android.os.Bundle;

import cn.midelor.bocbill.BocTCActivity;
import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;
import cn.midelor.bocbill.support.utils.CacheManagerInstance;
import cn.midelor.bocbill.support.utils.ExecutorManager;
import cn.midelor.bocbill.support.utils.SpUtils;

import app.presenter2.SplashPresenter;
import app.request.secure.DeviceRegistrationRequest;
import app.request.secure.ForceUpdateKeyRequest;

import contract.SplashContract;
import contract.SplashView;

import session.UserSessionManager;

/**
 * 启动页：注册设备密钥、加载App参数，再按T&C、引导页、登录状态进入下一页
 */
public class SplashActivity extends BaseCompatActivity<SplashContract> implements SplashView {

    private SplashContract splashPresenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_splash;
    }

    @Override
    public SplashContract getPresenter() {
        return new SplashPresenter();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showBackButton(false);
        showCloseButton(false);
        splashPresenter = getPresenter();
        splashPresenter.attachView(this);
        splashPresenter.loadAppParam();
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 密钥更新（security/forceUpdateKey）未完成时先更新本地已有的密钥
                if (!config.AppConfigManager.RSA_UPDATE_FINISHED.equals(SpUtils.getInstance().getRSAUpdateFinish())) {
                    new ForceUpdateKeyRequest().execute();
                }
                // 服务器公钥与App私钥：本地没有时向服务器注册
                new DeviceRegistrationRequest().execute();
                ExecutorManager.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        goNext();
                    }
                });
            }
        });
    }

    private boolean isNotificationLink() {
        Intent intent = getIntent();
        return intent.getBooleanExtra("IS_DEEP_LINK", false)
                || intent.getBooleanExtra("AUTO_SHOW_PACKAGE", false)
                || intent.getBooleanExtra("COLLECTION_LIMIT_NOTIFICATION_LINK", false)
                || intent.getBooleanExtra("REFUND_APPROVE_NOTIFICATION_LINK", false)
                || intent.getBooleanExtra("REFUND_SUCCESS_NOTIFICATION_LINK", false);
    }

    private void goNext() {
        if (isFinishing()) {
            return;
        }
        if (!SpUtils.getInstance().getAcceptTncStatus()) {
            startNext(BocTCActivity.class);
        } else if (isNotificationLink() && CacheManagerInstance.getInstance().isLogin()) {
            // 通知点击进入：已登录则直接自动登录
            splashPresenter.autoLogin();
        } else if (isNotificationLink()) {
            startNext(LoginActivity.class);
        } else {
            startNext(GuidePageActivity.class);
        }
    }

    private void startNext(Class<?> target) {
        Intent intent = new Intent(this, target);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void showAutoLogin(AutoLoginSucEntity response) {
        UserSessionManager.getInstance().saveAutoLoginInfo(response);
        CacheManagerInstance.getInstance().setCurUserId(UserSessionManager.getInstance().getUserId());
        CacheManagerInstance.getInstance().saveLoginStatus();
        startNext(MainActivity.class);
    }

    @Override
    public void showAutoLoginError(String errorCode, String errorMsg) {
        CacheManagerInstance.getInstance().saveLogoutStatus();
        startNext(LoginActivity.class);
    }

    @Override
    protected void onDestroy() {
        if (splashPresenter != null) {
            splashPresenter.detachView();
        }
        super.onDestroy();
    }
}
