package cn.midelor.bocbill.model.refundapprove.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.refundapprove.module.RefundApproveSwitchEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import refundrequest.RefundApproveSwitchUpdateRequest;

/**
 * 退款审核开关设置结果（OTP 验证后提交 refundCheck/updateRefundCheckSwitchStatus），参数 data_key：目标状态 Y/N
 */
public class RefundApproveSwitchResultActivity extends BaseCompatActivity<BasePresenter> {

    private View resultLayout;
    private ImageView resultIv;
    private TextView resultTv;
    private TextView resultMsgTv;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_refund_approve_switch_result;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setToolbarTitle(R.string.refund2111_1_1);
        showBackButton(false);

        resultLayout = findViewById(R.id.ll_switch_result);
        resultIv = findViewById(R.id.iv_switch_result);
        resultTv = findViewById(R.id.tv_switch_result);
        resultMsgTv = findViewById(R.id.tv_switch_result_msg);
        findViewById(R.id.tv_switch_result_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToList();
            }
        });

        String switchStatus = getIntent() != null ? getIntent().getStringExtra("data_key") : null;
        if (!"Y".equals(switchStatus) && !"N".equals(switchStatus)) {
            finish();
            return;
        }
        updateSwitch(switchStatus);
    }

    private void updateSwitch(final String switchStatus) {
        showProgress(true);
        new RefundApproveSwitchUpdateRequest(switchStatus, new RequestCallback<RefundApproveSwitchEntity>() {
            @Override
            public void onSuccess(RefundApproveSwitchEntity entity) {
                if (isFinishing()) {
                    return;
                }
                showProgress(false);
                if (entity != null && switchStatus.equals(entity.getSwitchStatus())) {
                    showResult(true, getString("Y".equals(switchStatus)
                            ? R.string.refundapprove_switch_on_success : R.string.refundapprove_switch_off_success), null);
                } else {
                    showResult(false, getString(R.string.refundapprove_switch_failed), null);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (isFinishing()) {
                    return;
                }
                showProgress(false);
                showResult(false, getString(R.string.refundapprove_switch_failed), message);
            }
        }).execute();
    }

    private void showResult(boolean success, String title, String message) {
        resultLayout.setVisibility(View.VISIBLE);
        resultIv.setImageResource(success ? R.mipmap.icon_refund_complete : R.mipmap.icon_refund_failure);
        resultTv.setText(title);
        resultMsgTv.setText(message == null ? "" : message);
        resultMsgTv.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    // 回到列表并重新查询开关状态
    private void backToList() {
        startActivity(new Intent(this, RefundApproveListActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("data_key", true));
        finish();
    }

    @Override
    public void onBackPressed() {
        backToList();
    }
}
