package cn.midelor.bocbill.model.setting.password.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.login.view.LoginActivity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.ButtonUtils;

/**
 * End of a flow that leaves the user logged out with new credentials: registration done (extra ACTION "V"),
 * password reset after "forgot password" ("F"), account activated ("ACTIVECODE"). The only way on is the log-in page.
 */
public class RestPasswordSuccessActivity extends BaseCompatActivity<Void> {

    @Override
    protected int getLayoutId() {
        return R.layout.forget_act_success;
    }

    @Override
    public Void getPresenter() {
        return null;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        String action = getIntent() == null ? null : getIntent().getStringExtra("ACTION");
        configureToolbarLayout(false);
        setTitleTextColor(ContextCompat.getColor(this, R.color.app_white));

        TextView tvTitle = findViewById(R.id.forget_success_tv_title);
        TextView tvMessage = findViewById(R.id.forget_success_tv_msg);
        if ("V".equals(action)) {
            setTitleRes(R.string.forget_success_register_title);
            tvTitle.setText(R.string.forget_success_register_title);
            tvMessage.setText(R.string.forget_success_register_msg);
        } else if ("ACTIVECODE".equals(action)) {
            setTitleRes(R.string.LG2_8_1);
            tvTitle.setText(R.string.forget_success_activate_title);
            tvMessage.setText(R.string.forget_success_activate_msg);
        } else {
            setTitleRes(R.string.LG04a_3);
            tvTitle.setText(R.string.forget_success_reset_title);
            tvMessage.setText(R.string.forget_success_reset_msg);
        }
        findViewById(R.id.forget_success_tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    goLogin();
                }
            }
        });
    }

    private void goLogin() {
        ProjectApp.finishAllActivities();
        ActivitySkipUtil.startAnotherActivity(this, LoginActivity.class, ActivitySkipUtil.ANIM_TYPE.LEFT_IN);
    }

    @Override
    public void onBackPressed() {
        goLogin();
    }
}
