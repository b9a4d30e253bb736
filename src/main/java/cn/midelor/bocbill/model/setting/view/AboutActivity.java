package cn.midelor.bocbill.model.setting.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.PhoneUtils;

/**
 * 关于：应用名称、版本号、条款及细则链接
 */
public class AboutActivity extends BaseCompatActivity<BasePresenter> {

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_about;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        String title = getIntent() != null ? getIntent().getStringExtra("extra_data") : null;
        if (TextUtils.isEmpty(title)) {
            setToolbarTitle(R.string.SM1_1_6);
        } else {
            setTitleText(title);
        }
        showBackButton(true);

        TextView versionTv = findViewById(R.id.tv_about_version);
        versionTv.setText(getString(R.string.screens_about_version, PhoneUtils.getAppVersionName()));

        findViewById(R.id.tv_about_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                ActivitySkipUtil.startAnotherActivity(AboutActivity.this, ServerAgreementActivity.class, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            }
        });
    }
}
