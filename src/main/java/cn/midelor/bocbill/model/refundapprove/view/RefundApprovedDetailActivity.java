package cn.midelor.bocbill.model.refundapprove.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import alnozo.TransactionInfoRecordItemView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.refundapprove.module.RefundApproveDetailEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import refundrequest.RefundApproveDetailRequest;

/**
 * 退款申请详情（refund/refundApplyDetail），参数 data_key：退款申请编号
 */
public class RefundApprovedDetailActivity extends BaseCompatActivity<BasePresenter> {

    private View headLayout;
    private ImageView statusIv;
    private TextView statusTv;
    private TextView amountTv;
    private LinearLayout rowsLayout;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_refund_approved_detail;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setToolbarTitle(R.string.TRA01_7);
        showBackButton(true);

        headLayout = findViewById(R.id.ll_refund_detail_head);
        statusIv = findViewById(R.id.iv_refund_status);
        statusTv = findViewById(R.id.tv_refund_status);
        amountTv = findViewById(R.id.tv_refund_amount);
        rowsLayout = findViewById(R.id.ll_refund_detail_rows);

        String refundId = getIntent() != null ? getIntent().getStringExtra("data_key") : null;
        if (TextUtils.isEmpty(refundId)) {
            finish();
            return;
        }
        loadDetail(refundId);
    }

    private void loadDetail(String refundId) {
        showProgress(true);
        new RefundApproveDetailRequest(refundId, new RequestCallback<RefundApproveDetailEntity>() {
            @Override
            public void onSuccess(RefundApproveDetailEntity entity) {
                if (isFinishing()) {
                    return;
                }
                showProgress(false);
                showDetail(entity);
            }

            @Override
            public void onFailure(String code, String message) {
                if (isFinishing()) {
                    return;
                }
                showProgress(false);
                showErrorDialog(message, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }
        }).execute();
    }

    private void showDetail(RefundApproveDetailEntity entity) {
        if (entity == null) {
            return;
        }
        headLayout.setVisibility(View.VISIBLE);
        statusIv.setImageResource(entity.getStatusIcon());
        int statusRes = entity.getStatusStringId();
        statusTv.setText(statusRes == -1 ? "" : getString(statusRes));
        amountTv.setText(joinAmount(entity.getCurrency(), entity.getRefundAmt()));

        rowsLayout.removeAllViews();
        addRow(R.string.screens_detail_store_name, entity.getStoreName());
        addRow(R.string.screens_detail_terminal, entity.getTerlName());
        addRow(R.string.screens_detail_order_no, entity.getTxnNo());
        addRow(R.string.screens_detail_txn_time, TextUtils.isEmpty(entity.getOrderTime()) ? entity.getTxnDate() : entity.getOrderTime());
        addRow(R.string.screens_detail_txn_amount, joinAmount(entity.getCurrency(), entity.getTxnAmt()));
        addRow(R.string.screens_detail_txn_status, entity.getTxnStatusDesc());
        addRow(R.string.screens_detail_channel, entity.getTxnChannel());
        addRow(R.string.TRA2_2a_3, joinAmount(entity.getCurrency(), entity.getRefundAmt()));
        addRow(R.string.screens_detail_refund_reason, entity.getRefundReason());
        addRow(R.string.screens_detail_apply_time, entity.getApplyTime());
        addRow(R.string.TRA2_2b_8, entity.getRefundProcessTime());
        if (RefundApproveDetailEntity.APPROVE_REFUND_FAILURE.equals(entity.getRefundStatus())) {
            addRow(R.string.screens_detail_refund_fail_reason, entity.getRefundFailReason());
        }
    }

    private void addRow(int keyRes, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        TransactionInfoRecordItemView itemView = new TransactionInfoRecordItemView(this);
        itemView.setKey(getString(keyRes));
        itemView.setValue(value);
        rowsLayout.addView(itemView);
    }

    private static String joinAmount(String currency, String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "";
        }
        return TextUtils.isEmpty(currency) ? amount : currency + " " + amount;
    }
}
