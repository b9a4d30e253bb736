package cn.midelor.bocbill.model.transfer.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.ButtonUtils;

/**
 * 转账：选择转账方式（手机号码 / 电邮 / FPS ID / 银行账户）
 */
public class TransferSelTypeActivity extends BaseCompatActivity<BasePresenter> {

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_transfer_sel_type;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        String title = getIntent() != null ? getIntent().getStringExtra("extra_data") : null;
        if (TextUtils.isEmpty(title)) {
            setToolbarTitle(R.string.SM1_1_1);
        } else {
            setTitleText(title);
        }
        showBackButton(true);

        bindType(R.id.tv_transfer_by_phone, TransferByPhoneActivity.class);
        bindType(R.id.tv_transfer_by_email, TransferByEmailActivity.class);
        bindType(R.id.tv_transfer_by_fps_id, TransferByFpsIDActivity.class);
        bindType(R.id.tv_transfer_by_bank_account, TransferByBankAccountActivity.class);
    }

    private void bindType(int viewId, final Class<? extends Activity> target) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                ActivitySkipUtil.startAnotherActivity(TransferSelTypeActivity.this, target, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            }
        });
    }
}
