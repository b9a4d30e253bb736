package cn.midelor.bocbill.model.transfer.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.ButtonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 转账结果未能确认（超时 / 订单异常）
 */
public class TransferFailedActivity extends BaseCompatActivity<BasePresenter> {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TransferFailedActivity.class));
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_transfer_failed;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.SC05_1);
        showBackButton(false);
        findViewById(R.id.tv_transfer_failed_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                backToTransfer();
            }
        });
    }

    @Override
    public void onBackPressed() {
        backToTransfer();
    }

    /**
     * 回到转账输入页并清空输入
     */
    private void backToTransfer() {
        EventBus.getDefault().post(new EventEntity(EventEntity.EVENT_KEY_REFRESH_TRANSFER_UI, ""));
        finish();
    }
}
