package cn.midelor.bocbill.model.usermanger.view;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.support.entity.UserRoleEnum;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.ButtonUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新增收银员 - 选择收银员类型（管理员本人作为收银员 / 普通收银员）
 * 管理员尚未绑定收银员身份时进入本页
 */
public class SelCashierTypeActivity extends BaseCompatActivity<Object> {

    @Override
    protected int getLayoutId() {
        return R.layout.act_sel_cashier_type;
    }

    @Override
    public Object getPresenter() {
        return null;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.usermgr_sel_type_title);
        EventBus.getDefault().register(this);
    }

    @OnClick({R.id.ll_cashier_type_admin, R.id.ll_cashier_type_normal})
    public void onViewClicked(View view) {
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        switch (view.getId()) {
            case R.id.ll_cashier_type_admin:
                params.put(AddCashierActivity.DATA_CASHIER_TYPE, UserRoleEnum.ADMCASHIER.getKey());
                break;
            case R.id.ll_cashier_type_normal:
                params.put(AddCashierActivity.DATA_CASHIER_TYPE, UserRoleEnum.ORDCASHIER.getKey());
                break;
            default:
                return;
        }
        ActivitySkipUtil.startAnotherActivity(this, AddCashierActivity.class, params, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEntity eventEntity) {
        // 收银员新增成功后关闭本页
        if (eventEntity.getEventType() == EventEntity.EVENT_KEY_CLOSE_CASHIER_TYPE) {
            finish();
        }
    }
}
