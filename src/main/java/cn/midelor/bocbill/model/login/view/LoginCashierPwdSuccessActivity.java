/*
 * Shows a confirmation screen after the cashier password step; tapping tv_sure asks the presenter
 * to log in with the user name and wallet ID read from the launching intent. The presenter answers
 * through showLoginSuccess or showMessage. Success stores the session, closes open activities and
 * opens the main screen. A new-device error opens a confirm or cancel dialog, and any other error
 * is shown as-is.
 */
package cn.midelor.bocbill.model.login.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.CacheManagerInstance;
import cn.midelor.bocbill.support.utils.LogUtils;

import session.UserSessionManager;

import org.greenrobot.eventbus.EventBus;

import presenter.BasePresenter;

import app.view.LoginSuccessView;
import app.view.LoginView;

public class LoginCashierPwdSuccessActivity extends BaseCompatActivity<LoginView> implements LoginSuccessView<LoginView> {
    @BindView(R.id.tv_sure)
    TextView tvSure;

    /**
     * Both are read from the USERNAME and WALLETID extras in initPage, stay null when there is no
     * intent or extra, and are passed unchanged to every login request.
     */
    private String userName;
    private String walletId;

    private void initView() {
        setTitleTextColor(ContextCompat.getColor(this, R.color.app_white));
        configureToolbarLayout(false);
        setTitleText(getString(R.string.LG3_6_1));
    }

    /**
     * The empty body with no superclass call means the back key neither closes this screen nor
     * returns to the previous step.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void showLoginSuccess(NormalLoginSucEntity entity) {
        // Login info and status are stored before the open activities are finished and the main
        // screen is started.
        UserSessionManager.getInstance().saveLoginInfo(entity);
        CacheManagerInstance.getInstance().saveLoginStatus();
        ProjectApp.finishAllActivities();
        ActivitySkipUtil.startAnotherActivity(this, MainActivity.class, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
    }

    @Override
    public LoginView getPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_login_pwd_succ ;
    }

    @Override
    protected void initPage(Bundle state) {
        if (getIntent() != null) {
            userName = getIntent().getStringExtra("USERNAME");
            walletId = getIntent().getStringExtra("WALLETID");
            getIntent().getStringExtra("PASSWORD");
        }
        initView();
    }

    @Override
    public void showMessage(String errorCode, String errorMsg) {
        // Only the new-device code gets a dialog, with a blank title and both button labels taken
        // from string resources.
        if (TextUtils.equals(errorCode, ErrorCode.LOGIN_NEW_DEVICE.code)) {
            AndroidUtils.showTipDialog(this, "  ", errorMsg, getString(R.string.RG07_3), getString(R.string.RG07_2),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtils.d("TAG", "确认");
                            // This is the same request as setUserName, but with the final argument
                            // true instead of false.
                            presenter.showLoginInfo(userName,walletId,false,"LOGIN",true);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtils.d("TAG", "取消");
                            // Cancel does not close this screen; it only posts an EventEntity with
                            // code 101 and empty text on the default bus.
                            EventBus.getDefault().post(new EventEntity(101, ""));
                        }
                    });
        } else {
            showError(errorMsg);
        }
    }

    @OnClick(R.id.tv_sure)
    public void setUserName() {
        presenter.showLoginInfo(userName,walletId,false,"LOGIN",false);
    }

}
