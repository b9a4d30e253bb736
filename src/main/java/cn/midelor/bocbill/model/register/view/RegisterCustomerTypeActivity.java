package cn.midelor.bocbill.model.register.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.ButtonUtils;

/**
 * 商户注册入口：选择客户类型。商业登记：公司资料 1/3 → 地址 2/3 → 资金 3/3 → 确认 → 商业登记证上传与身份核实；
 * 该商业登记已有账户时确认页转到 RegisterBrAccountActivity。香港身份证：RegisterBccAccountActivity。
 */
public class RegisterCustomerTypeActivity extends BaseCompatActivity<BasePresenter> {

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_register_customer_type;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setToolbarTitle(R.string.LG1_1_5);
        showBackButton(true);

        bindType(R.id.ll_register_type_hkid, RegisterBccAccountActivity.class);
        bindType(R.id.ll_register_type_br, RegisterCompanyInformationActivity.class);
    }

    private void bindType(int viewId, final Class<? extends Activity> target) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                ActivitySkipUtil.startAnotherActivity(RegisterCustomerTypeActivity.this, target, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            }
        });
    }
}
